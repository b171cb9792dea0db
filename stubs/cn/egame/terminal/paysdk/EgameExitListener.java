// Stand-in for the carrier billing SDK's exit callback (the SDK is not served).
package cn.egame.terminal.paysdk;

public interface EgameExitListener {
	void exit();

	void cancel();
}
