/* Stand-in for Firestore's ExecutePipeline request: the collection it reads. */
package unnamed;

public final class PipelineRequest {
    private static final PipelineRequest DEFAULT = new PipelineRequest("");
    public final String collection;

    public PipelineRequest(String collection) {
        this.collection = collection;
    }

    public static PipelineRequest getDefaultInstance() {
        return DEFAULT;
    }
}
