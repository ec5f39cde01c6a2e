package com.zenrolio.foundation.android.userinteraction

import logging.LogFactory

/**
 * The bus of the library's user interaction events; each event sent is recorded in the log.
 */
object Events {

    private val log = LogFactory.getLogger("Events")

    fun send(event: Any) = log.info("%s", event)
}
