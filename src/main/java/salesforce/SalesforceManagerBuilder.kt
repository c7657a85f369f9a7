/*
 * build reads the session holder's current session on every call, so it may return null.
 */
package salesforce

import app.push2.SalesforceManager
import app.session4.SessionHolder

/** Gives the marketing-cloud manager of the session, once the Salesforce proxies have made it. */
class SalesforceManagerBuilder {
    fun build(): SalesforceManager? = SessionHolder.getSession()
}
