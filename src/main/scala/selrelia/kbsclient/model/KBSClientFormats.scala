package selrelia.kbsclient.model

import spray.json.DefaultJsonProtocol

/**
 * Every format of the KBS JSON in one import.
 */
trait KBSClientFormats extends DefaultJsonProtocol with SharedFormats with ProgramFormat with UserRolesFormat

object KBSClientFormats extends KBSClientFormats
