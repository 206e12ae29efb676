package jalvivia.api.command;

/**
 * One step of a print job. Its "command" names the kind, so that a job read back from JSON
 * gets the same classes (see jalvivia.sdk.JalviviaCommandInstanceCreator).
 */
public abstract class JalviviaCommand {

    protected String command;

    protected JalviviaCommand(String command) {
        this.command = command;
    }

    public String getCommand() {
        return command;
    }
}
