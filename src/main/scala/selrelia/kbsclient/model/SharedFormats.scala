/*
 * Supplies the spray-json format for Joda LocalDate: written with LocalDate.toString, read with
 * LocalDate.parse, and any non-string JSON value fails deserialization.
 */
package selrelia.kbsclient.model

import org.joda.time.LocalDate
import spray.json._

trait SharedFormats {
  /**
   * Dates are ISO yyyy-MM-dd strings.
   */
  implicit object LocalDateFormat extends JsonFormat[LocalDate] {
    def write(date: LocalDate) = JsString(date.toString)

    def read(json: JsValue) = json match {
      case JsString(date) => LocalDate.parse(date)
      case other => deserializationError(s"Expected a yyyy-MM-dd date, got $other")
    }
  }
}
