/*
 * Final BaseHandler specialization for String input with Void output; it declares no members of
 * its own.
 */
package string.handlers;

import base.BaseHandler;

public final class PrimaryStringHandler extends BaseHandler<String, Void> {
}
