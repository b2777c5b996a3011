/*
 * Checks the spray-json formats of Program and UserRoles against hand-written JSON. Reading
 * unwraps the "program" array or the nested "user" object, while writing yields flat objects.
 */
package selrelia.kbsclient

import org.joda.time.LocalDate
import org.junit.Assert._
import org.junit.Test
import selrelia.kbsclient.model._
import selrelia.kbsclient.model.KBSClientFormats._
import spray.json._

class KBSClientFormatsTest {

  private val first = Program("Sales", "North", new LocalDate(2020, 1, 5), new LocalDate(2021, 2, 6), 3, 11, "PL", "Line", "P11", "First")
  private val firstJson = """{"businessName":"Sales","businessUnit":"North","createdOn":"2020-01-05","modifiedOn":"2021-02-06",
    "kbsProductLineId":3,"kbsProgramId":11,"productLine":"PL","productLineName":"Line","programCode":"P11","programName":"First"}"""
  private val second = first.copy(kbsProgramId = 12, programName = "Second")
  /**
   * The second program's JSON comes from text replacement on the first: "11," occurs only after
   * kbsProgramId, so it becomes 12, and "First" becomes "Second", matching second.
   */
  private val programs = s"""{"program":[$firstJson, ${firstJson.replace("11,", "12,").replace("First", "Second")}]}"""

  @Test def programsAreReadFromTheWrappedArray(): Unit = {
    assertEquals(Seq(first, second), programs.parseJson.convertTo[Seq[Program]])
    // With the array holding first and second, reading a single Program must give the first
    // element.
    assertEquals(first, programs.parseJson.convertTo[Program])
  }

  @Test(expected = classOf[Exception])
  def aProgramWithAMissingFieldFailsToRead(): Unit =
    s"""{"program":[${firstJson.replace(""""programCode":"P11",""", "")}]}""".parseJson.convertTo[Program]

  @Test def userRolesAreReadFromTheNestedUser(): Unit = {
    val json = """{"user":{"userName":"alice","principalId":42,"roles":{"role":["admin","viewer"]}}}"""
    assertEquals(UserRoles("alice", 42, List("admin", "viewer")), json.parseJson.convertTo[UserRoles])
    // A missing principalId reads as 0 instead of failing, unlike the missing programCode above.
    assertEquals(0L, json.replace(""""principalId":42,""", "").parseJson.convertTo[UserRoles].principalId)
  }

  @Test def writingGivesFlatObjects(): Unit = {
    assertEquals(firstJson.parseJson, first.toJson)
    assertEquals(JsArray(firstJson.parseJson), Seq(first).toJson)
    // Writing flattens roles to a plain array, unlike the nested roles.role form that is read.
    assertEquals("""{"userName":"alice","principalId":42,"roles":["admin"]}""".parseJson, UserRoles("alice", 42, List("admin")).toJson)
  }
}
