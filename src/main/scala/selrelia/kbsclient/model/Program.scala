/*
 * Converts between JSON and the Program record. Reading pulls each of the ten fields by name from
 * a program object found in a "program" array, through baseProgramExtract. The single-program
 * reader takes the first element, and the list reader takes all of them. Writing emits plain
 * objects that are not wrapped in that array.
 */
package selrelia.kbsclient.model

import org.joda.time.LocalDate
import spray.json._
import spray.json.lenses.JsonLenses._

case class Program(businessName: String,
                   businessUnit: String,
                   createdOn: LocalDate,
                   modifiedOn: LocalDate,
                   kbsProductLineId: Long,
                   kbsProgramId: Long,
                   productLine: String,
                   productLineName: String,
                   programCode: String,
                   programName: String)

trait ProgramFormat {
  // The self-type supplies the implicit readers that extract needs, including the one for
  // LocalDate.
  this: DefaultJsonProtocol with SharedFormats =>

  /**
   * The values are passed to the constructor in its declared field order, and a missing field
   * makes extraction fail.
   */
  def baseProgramExtract(json: JsValue): Program = {
    val bname = json.extract[String]('businessName)
    val bunit = json.extract[String]('businessUnit)
    val createdOn = json.extract[LocalDate]('createdOn)
    val modifiedOn = json.extract[LocalDate]('modifiedOn)
    val pLineId = json.extract[Long]('kbsProductLineId)
    val id = json.extract[Long]('kbsProgramId)
    val pLine = json.extract[String]('productLine)
    val plName = json.extract[String]('productLineName)
    val pCode = json.extract[String]('programCode)
    val pName = json.extract[String]('programName)

    Program(bname, bunit, createdOn, modifiedOn, pLineId, id, pLine, plName, pCode, pName)
  }

  implicit object ProgramFormat
      extends RootJsonFormat[Program] {
    def write(obj: Program) = jsonFormat10(Program).write(obj)

    // The program is the first element of the "program" array
    def read(json: JsValue): Program = baseProgramExtract(json.extract[JsValue]('program / element(0)))
  }

  implicit object ProgramListFormat
    extends RootJsonFormat[Seq[Program]] {
    /**
     * Each element reuses the single-program writer, so list output is an array of flat objects.
     */
    def write(obj: Seq[Program]) = JsArray(obj.map(ProgramFormat.write).toList)

    // Every element of the "program" array is a program
    def read(json: JsValue): Seq[Program] = json.extract[JsValue]('program / *).map(baseProgramExtract)
  }
}
