/*
 * Empty abstract base type shared by the instance tag readers in this package.
 */
package collada.controller;

public abstract class Controller {
}
