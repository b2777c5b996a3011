package selrelia.utils

/**
 * The settings of the KBS client, each read from the process environment under its own name.
 */
object Environment {

  object Variables extends Enumeration {
    val KAPENGINE_HOST, KAPENGINE_PORT, KAPENGINE_BASEPATH, KAPENGINE_CATALOG = Value
  }

  /**
   * Environment(X) is the value as set; Environment(X)(fix) is fix applied to it. Without a fix,
   * the identity that Predef offers for String => String is taken.
   */
  def apply(variable: Variables.Value)(implicit fix: String => String): String = fix(sys.env(variable.toString))
}
