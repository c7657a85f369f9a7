/*
 * Package-private class extending j0_2; f0_2 extends it and so inherits from i0_2.
 */
package gp;

class k0_2 extends j0_2 {
	k0_2() {
	}
}
