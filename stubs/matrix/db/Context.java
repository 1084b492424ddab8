// Stand-in for the host platform's kernel context: the user that a call runs as, and its
// transaction, which logs the undo of each change made through the context.
package matrix.db;

import java.util.ArrayDeque;
import java.util.Deque;

public class Context {

    private final Deque<String> users = new ArrayDeque<>();
    private final Deque<Runnable> undoLog = new ArrayDeque<>();
    private boolean transactionActive;

    /** @param user the user name, "" for a context with no user */
    public Context(String user, boolean startTransaction) {
        users.push(user);
        transactionActive = startTransaction;
    }

    public String getUser() {
        return users.peek();
    }

    public void pushUser(String user) {
        users.push(user);
    }

    public void popUser() {
        users.pop();
    }

    public boolean isTransactionActive() {
        return transactionActive;
    }

    public void commit() {
        undoLog.clear();
        transactionActive = false;
    }

    public void abort() {
        while (!undoLog.isEmpty()) {
            undoLog.pop().run();
        }
        transactionActive = false;
    }

    public void shutdown() {
        if (transactionActive) {
            abort();
        }
    }

    void logUndo(Runnable undo) {
        if (transactionActive) {
            undoLog.push(undo);
        }
    }
}
