/*
 * Combines the group config with RouteFactory storage for one group and scope.
 */
package app.factory

import android.content.Context

class ScopedStorage(
    context: Context,
    group: String,
    scope: String,
) : ConfigBase(context, group)
{
    val storage = RouteFactory.create(context, group, scope)
}
