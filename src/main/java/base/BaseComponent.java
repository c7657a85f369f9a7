package base;

/**
 * Exposes component.BaseComponent under this package without adding members.
 */
public abstract class BaseComponent extends component.BaseComponent {
}
