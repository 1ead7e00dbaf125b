/*
 * Hands intents to the file importer. The launch intent is imported only on a fresh create, so a
 * recreated activity with saved state does not import it again, and every intent delivered later
 * to the running instance is imported too. Import errors are logged.
 */
package app.ui;

public abstract class IntentHandlingActivity extends PermissionsActivity {
    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            android.content.Intent intent = getIntent();
            try {
                app.pager.FileImporter.importFromIntent(this, intent);
            } catch (Exception e) {
                logging.ErrorLogger.log(e);
            }
        }
    }

    @Override
    public final void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
        try {
            app.pager.FileImporter.importFromIntent(this, intent);
        } catch (Exception e) {
            logging.ErrorLogger.log(e);
        }
    }
}
