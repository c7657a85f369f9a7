/*
 * Keeps one process-wide, nullable SalesforceManager in a companion object; the getter returns
 * null until the setter stores one.
 */
package app.session4

import app.push2.SalesforceManager

class SessionHolder {
    companion object {

        private var session: SalesforceManager? = null

        fun getSession(): SalesforceManager? {
            return session
        }

        fun setSession(session: SalesforceManager?) {
            this.session = session
        }
    }
}
