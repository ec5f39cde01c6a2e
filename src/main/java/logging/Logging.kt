/*
 * logError goes through a new Logger tagged Error, and logEvent uses the eventLogger of
 * AppServices.
 */
package logging

import app.AppServices

fun logError(errorId: String, throwable: Throwable) = LogFactory.getLogger("Error").error(errorId, throwable)

fun logEvent(event: String) = AppServices.getInstance().eventLogger.log(event)
