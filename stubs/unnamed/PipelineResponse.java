/* Stand-in for one streamed ExecutePipeline response: a document. */
package unnamed;

import java.util.Map;

public final class PipelineResponse {
    private static final PipelineResponse DEFAULT = new PipelineResponse("", Map.of());
    public final String path;
    public final Map<String, Object> data;

    public PipelineResponse(String path, Map<String, Object> data) {
        this.path = path;
        this.data = data;
    }

    public static PipelineResponse getDefaultInstance() {
        return DEFAULT;
    }
}
