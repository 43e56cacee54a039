/*
 * Part of the stand-in backend (see StubServer): an error answer, sent as a non-200 status with
 * {"code": ..., "msg": ...} as BaseJsonLoader reads it.
 */
package server;

public final class ApiError extends Exception {
    final int status;
    final int code;

    public ApiError(int status, int code, String msg) {
        super(msg);
        this.status = status;
        this.code = code;
    }

    public static ApiError bad(String msg) {
        return new ApiError(400, 400, msg);
    }

    public static ApiError notFound(String msg) {
        return new ApiError(404, 404, msg);
    }
}
