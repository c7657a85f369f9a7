/*
 * Package-private subclass of g_2 that adds only an empty package-private constructor.
 */
package gp;

class h_2 extends g_2 {
	h_2() {
	}
}
