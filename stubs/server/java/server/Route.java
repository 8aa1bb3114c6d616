// Stand-in for the app's backend: one served path; the return value is written as JSON.
package server;

public interface Route {
    Object handle(Call c) throws Exception;
}
