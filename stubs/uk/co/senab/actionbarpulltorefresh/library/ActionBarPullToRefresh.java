// Stand-in for ActionBar-PullToRefresh 0.9: the builder that wires a PullToRefreshLayout.
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;
import uk.co.senab.actionbarpulltorefresh.library.viewdelegates.ScrollYDelegate;

public class ActionBarPullToRefresh {

    public static SetupWizard from(Activity activity) {
        // The activity is dropped here, unlike the library, which keeps it so that setup can show
        // the refresh header over that activity's action bar.
        return new SetupWizard();
    }

    public static final class SetupWizard {
        private Class<?> delegateClass;
        private ScrollYDelegate delegate;
        private OnRefreshListener listener;

        public SetupWizard useViewDelegate(Class<?> viewClass, ScrollYDelegate delegate) {
            this.delegateClass = viewClass;
            this.delegate = delegate;
            return this;
        }

        /** Every child of the layout may start a pull; this is the only mode here. */
        public SetupWizard allChildrenArePullable() {
            return this;
        }

        public SetupWizard listener(OnRefreshListener listener) {
            this.listener = listener;
            return this;
        }

        public void setup(PullToRefreshLayout layout) {
            layout.delegateClass = delegateClass;
            layout.delegate = delegate;
            layout.listener = listener;
        }
    }
}
