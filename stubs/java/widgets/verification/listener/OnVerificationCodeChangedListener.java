/*
 * Stand-in for the code-entry listener of a former "widgets" module that no registry serves.
 */
package widgets.verification.listener;

public interface OnVerificationCodeChangedListener {

    void onCodeChanged(CharSequence s, int start, int before, int count);

    void onCodeCompleted(CharSequence s);
}
