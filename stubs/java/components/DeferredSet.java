// Stand-in for firebase-components' package-private LazySet (not reachable from app code): only the two
// fields app.font.DispatchRunnable kind 1 touches (providers queued until values is built).
package components;

import com.google.firebase.inject.Provider;

import java.util.Set;

public class DeferredSet {
    public Set<Provider> providers;
    public Set<Object> values;
}
