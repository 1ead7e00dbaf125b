package app.compat;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Root of the activity chain: the androidx activity every screen of the app builds on.
 */
public abstract class FragmentLike extends AppCompatActivity {
}
