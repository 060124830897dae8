package com.dornenor.audit.systemaccess;

/**
 * Represents a system on which an instance of the audit server is running.
 */

public class Server {

    private String name;

    private String uncDataPath;

    private String description;

    /**
     * Construct server object with given parameters.
     *
     * @param name
     * @param uncDataPath
     * @param description
     */
    public Server(String name, String uncDataPath, String description) {

        this.name = name;
        this.uncDataPath = uncDataPath;
        this.description = description;
    }

    /**
     * Construct server object with given parameters.
     *
     * @param name
     * @param uncDataPath
     */
    public Server(String name, String uncDataPath) {

        this.name = name;
        this.uncDataPath = uncDataPath;
    }

    /**
     * Returns the name of the server.
     *
     * @return
     */
    public String getName() {

        return name;
    }

    /**
     * Returns the UNC data path of the data files for the server.
     *
     * @return
     */
    public String getUncDataPath() {

        return uncDataPath;
    }

    /**
     * Returns the description of the server.
     *
     * @return
     */
    public String getDescription() {

        return description;
    }

    /**
     * Sets the printable description of the server.
     *
     * @param text Description to be set.
     */
    public void setDescription(final String text) {

        this.description = text;
    }

    @Override
    public String toString() {

        final StringBuilder builder = new StringBuilder();
        builder.append("Server [name=");
        builder.append(name);
        builder.append(", uncDataPath=");
        builder.append(uncDataPath);
        builder.append(", description=");
        builder.append(description);
        builder.append("]");
        return builder.toString();
    }

}
