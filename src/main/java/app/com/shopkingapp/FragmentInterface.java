/*
 * Hook, fragmentBecameVisible, letting a fragment react to being shown.
 */
package app.com.shopkingapp;

public interface FragmentInterface {
    void fragmentBecameVisible();
}
