package jallenor;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import tortadex.Executable;

/**
 * Runs an executable's jar as a child process on its own thread and clears the executable's thread
 * reference when done, whether or not launch succeeded.
 */
public class ExecThread extends Thread {

    private Executable executable;
    private boolean fullscreen;
    // Written on one thread and read on another, so volatile.
    private volatile boolean request_close = false, exit = false;
    private int exit_code = 0;

    public ExecThread(Executable executable, boolean fullscreen) {
        this.executable = executable;
        this.fullscreen = fullscreen;
    }

    public boolean has_request_close() {
        return request_close;
    }

    public void request_close() {
        this.request_close = true;
    }

    public boolean has_exit_code() {
        return exit;
    }

    @Override
    public void run() {
        try {
            ProcessBuilder builder = new ProcessBuilder(
                    "java",
                    "-jar",
                    this.executable.get_file().getAbsolutePath(),
                    this.fullscreen ? "fullscreen" : ""
            );
            // The child writes to the launcher's own streams, so a full pipe cannot block it.
            builder.inheritIO();
            Process process = builder.start();
            // poll once per second until the process ends or a close is requested
            boolean close = false;
            while (!request_close && !close) {
                close = process.waitFor(1, TimeUnit.SECONDS);
            }
            // ask politely first, then force termination if it is still running
            process.destroy();
            process.waitFor(10, TimeUnit.SECONDS);
            process.destroyForcibly();
            exit_code = process.waitFor();
            // Stays false if starting or waiting failed.
            exit = true;
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
        this.executable.set_thread(null);
    }
}
