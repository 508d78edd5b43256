// Stand-in for the support library's obfuscated action-bar classes, written for this build.
package android.support.v7.a;

/**
 * Callback type that q keeps; nothing calls into it.
 */
public interface b
{
}
