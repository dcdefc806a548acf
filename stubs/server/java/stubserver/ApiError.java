// Stand-in backend (stubs/server): an error answer, sent as HTTP status + {"error": message, "code": code}, also as error_message and error_code, which some screens read.
package stubserver;

public class ApiError extends RuntimeException {
    public final int status;
    public final String code;

    public ApiError(int status, String code, String message) {
        super(message);
        this.status = status;
        this.code = code;
    }

    public static ApiError unauthorized() {
        return new ApiError(401, "unauthorized", "请先登录");
    }

    public static ApiError notFound(String what) {
        return new ApiError(404, "not_found", what + "不存在");
    }

    public static ApiError invalid(String code, String message) {
        return new ApiError(422, code, message);
    }
}
