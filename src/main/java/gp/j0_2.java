/*
 * Package-private link extending i0_2, adding nothing but an empty constructor.
 */
package gp;

class j0_2 extends i0_2 {
	j0_2() {
	}
}
