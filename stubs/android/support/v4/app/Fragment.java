package android.support.v4.app;

/**
 * Stand-in for the support library's Fragment, compile time only. arouter-compiler 1.5.2 looks this
 * class up by name (Gradle's Jetifier renames that lookup to androidx; Maven has none) and fails
 * when it is missing.
 */
public class Fragment {
}
