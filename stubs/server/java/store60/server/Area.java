/*
 * Stand-in for the app builder's server and the store (stubs/server, design README section 4):
 * one area of the stand-in's API. StoreServer asks each registered area in turn; the first that
 * takes the request answers it.
 */
package store60.server;

interface Area {
    /** Answers the call and returns true when the call belongs to this area; false otherwise. */
    boolean handle(Call call) throws Exception;
}
