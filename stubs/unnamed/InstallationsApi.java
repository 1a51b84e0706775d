/* Stand-in for Firebase Installations' API type. */
package unnamed;

public interface InstallationsApi {
}
