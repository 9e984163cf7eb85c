// Stand-in for the China Telecom billing SDK's exit listener.
package cn.egame.terminal.paysdk;

public interface EgameExitListener {
    void exit();

    void cancel();
}
