/**
 * Unchecked exception that the native registry methods declare, with an optional message.
 */
class Win32APIRegistryKeyException extends RuntimeException {
    public Win32APIRegistryKeyException() {
	super();
    }

    public Win32APIRegistryKeyException(String why) {
	super(why);
    }
}
