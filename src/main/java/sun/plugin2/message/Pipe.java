package sun.plugin2.message;

/**
 * The channel that carries messages between the browser and this process.
 */
public class Pipe {
}
