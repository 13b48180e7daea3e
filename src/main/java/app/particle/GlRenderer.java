package app.particle;

/**
 * Created and kept with the sky box program; nothing is drawn through it.
 */
public class GlRenderer {
}
