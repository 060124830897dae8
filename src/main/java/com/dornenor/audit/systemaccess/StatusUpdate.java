package com.dornenor.audit.systemaccess;

/**
 * Used for monitoring the progress of the cache update activity inside the audit server.
 */
public class StatusUpdate {

    private short status;

    private long completed;

    private long total;

    StatusUpdate(final short status, final long currentPos, final long totalNbr) {

        this.status = status;
        this.completed = currentPos;
        this.total = (int) totalNbr;
    }

    /**
     * Returns the status of the update, 0 meaning completed.
     *
     * @return
     */
    public short getStatus() {

        return this.status;
    }

    /**
     * Returns the current progress of the update.
     *
     * @return
     */
    public long getCompleted() {

        return completed;
    }

    /**
     * Returns the total number of updates required.
     *
     * @return
     */
    public long getTotal() {

        return total;
    }

    /**
     * By calling this method you can check if the cache update activity has completed.
     *
     * @return True iff cache update has completed.
     */
    public boolean hasUpdateCompleted() {

        return this.status == 0;
    }

    @Override
    public String toString() {

        final StringBuilder builder = new StringBuilder();
        builder.append("StatusUpdate [status=");
        builder.append(status);
        builder.append(", completed=");
        builder.append(completed);
        builder.append(", total=");
        builder.append(total);
        builder.append("]");
        return builder.toString();
    }
}
