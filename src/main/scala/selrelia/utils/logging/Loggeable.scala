/*
 * Mixin giving each class an SLF4J logger, created on first use.
 */
package selrelia.utils.logging

import org.slf4j.LoggerFactory

trait Loggeable {
  private lazy val logger = LoggerFactory.getLogger(getClass)

  def debug(message: String): Unit = logger.debug(message)
}
