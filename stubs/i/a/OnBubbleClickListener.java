// Stands in for the bubble tab bar library's click listener (io.ak1:bubbletabbar).
package i.a;

public interface OnBubbleClickListener {
    void onBubbleClick(int id);
}
