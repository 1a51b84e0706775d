/* Stand-in for Firebase Installations: this installation's id, which the messaging server keys tokens by. */
package unnamed;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class InstallationsClient implements InstallationsApi {
    private final String installationId;

    public InstallationsClient(String installationId) {
        this.installationId = installationId;
    }

    public Task<String> fetchToken() {
        return Tasks.forResult(installationId);
    }
}
