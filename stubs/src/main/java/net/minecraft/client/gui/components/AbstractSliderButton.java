// Stand-in for Minecraft 1.20.1 (not the real game): a slider whose value runs from 0 to 1.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public abstract class AbstractSliderButton extends AbstractWidget {
    protected double f_93577_;

    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.f_93577_ = value;
    }

    protected abstract void m_5695_();
    protected abstract void m_5697_();

    /**
     * Only the mouse sets the value here; the game's slider can also step it with the arrow keys.
     */
    @Override protected void onClick(double mx, double my) { setValueFromMouse(mx); }
    @Override protected void onDrag(double mx, double my, double dragX, double dragY) { setValueFromMouse(mx); }

    private void setValueFromMouse(double mx) { setValue((mx - (x + 4)) / (double) (width - 8)); }

    private void setValue(double value) {
        double old = f_93577_;
        f_93577_ = Math.max(0.0, Math.min(1.0, value));
        if (old != f_93577_) m_5697_();
        m_5695_();
    }
}
