/*
 * Lets a player edit a QuestPropEntity's display model, rotation, offset, scale, interaction
 * functions and requirements, then sends the result to the server. The constructor copies the
 * prop's scale, rotation and offset into float fields. Each slider writes its own field and then
 * pushes all of these values back onto the local prop through updatePreview, so changes show
 * before saving. Text boxes and the checkbox keep their own state until save reads them all,
 * builds a PacketSaveProp keyed by the entity's id, sends it and closes the screen.
 */
package net.welbevo.narutoquests.editor;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;
import net.welbevo.narutoquests.entity.QuestPropEntity;
import net.welbevo.narutoquests.network.NetworkHandler;
import net.welbevo.narutoquests.network.PacketSaveProp;

import org.joml.Vector3f;

public class PropEditorScreen extends Screen {
    /**
     * The entity being edited; updatePreview changes it directly here, while the packet is what
     * carries the edit to the server.
     */
    private final QuestPropEntity prop;

    // UI Elements
    private EditBox modelField;
    private EditBox soundBox, commandBox, questBox, noteBox;
    private Checkbox oneTimeCheck;
    private EditBox reqItemBox, reqVarBox, failMsgBox;

    // Values (Temporary)
    private float scale, rotX, rotY, rotZ, offX, offY, offZ;

    public PropEditorScreen(QuestPropEntity prop) {
        super(Component.m_237113_("Prop Editor"));
        this.prop = prop;

        // Init values
        this.scale = prop.getScale();
        // Rotation and offset are split into separate floats because each axis has its own slider.
        Vector3f r = prop.getRotation();
        this.rotX = r.x(); this.rotY = r.y(); this.rotZ = r.z();
        Vector3f o = prop.getOffset();
        this.offX = o.x(); this.offY = o.y(); this.offZ = o.z();
    }

    @Override
    protected void m_7856_() {
        // Widgets are stacked downward from y; each step adds the widget's height plus a gap, and
        // larger steps mark the end of a group.
        int left = 10;
        int w = 150;
        int y = 20;

        // --- MODEL SELECTION ---
        this.modelField = new EditBox(this.f_96547_, left, y, w, 20, Component.m_237113_("Model ID"));
        this.modelField.m_94199_(256);
        // The field starts with the registry key of the prop's current display item, the same form
        // that save parses back.
        this.modelField.m_94144_(ForgeRegistries.ITEMS.getKey(prop.getDisplayItem().m_41720_()).toString());
        m_142416_(modelField);
        y += 25;

        // --- TRANSFORMS (Sliders) ---
        // Rotation X,Y,Z
        m_142416_(new SimpleSlider(left, y, w, 20, Component.m_237113_("Rot X: "), 0, 360, rotX, val -> { rotX = val.floatValue(); updatePreview(); })); y += 25;
        m_142416_(new SimpleSlider(left, y, w, 20, Component.m_237113_("Rot Y: "), 0, 360, rotY, val -> { rotY = val.floatValue(); updatePreview(); })); y += 25;
        m_142416_(new SimpleSlider(left, y, w, 20, Component.m_237113_("Rot Z: "), 0, 360, rotZ, val -> { rotZ = val.floatValue(); updatePreview(); })); y += 30;

        // Position Offset X,Y,Z (Range -2 to 2 blocks)
        m_142416_(new SimpleSlider(left, y, w, 20, Component.m_237113_("Pos X: "), -2.0, 2.0, offX, val -> { offX = val.floatValue(); updatePreview(); })); y += 25;
        m_142416_(new SimpleSlider(left, y, w, 20, Component.m_237113_("Pos Y: "), -2.0, 2.0, offY, val -> { offY = val.floatValue(); updatePreview(); })); y += 25;
        m_142416_(new SimpleSlider(left, y, w, 20, Component.m_237113_("Pos Z: "), -2.0, 2.0, offZ, val -> { offZ = val.floatValue(); updatePreview(); })); y += 30;

        // Scale
        m_142416_(new SimpleSlider(left, y, w, 20, Component.m_237113_("Scale: "), 0.1, 5.0, scale, val -> { scale = val.floatValue(); updatePreview(); })); y += 25;

        // --- FUNCTIONS ---
        y += 10;
        // Function and requirement boxes are 15 pixels tall, so a 20-pixel step leaves a 5-pixel
        // gap between them.
        this.soundBox = addBox(left, y, "Sound ID", prop.getFuncSound()); y+=20;
        this.commandBox = addBox(left, y, "Command", prop.getFuncCommand()); y+=20;
        this.questBox = addBox(left, y, "Quest File", prop.getFuncQuest()); y+=20;
        this.noteBox = addBox(left, y, "Note Text", prop.getFuncNote()); y+=20;

        this.oneTimeCheck = new Checkbox(left, y, w, 20, Component.m_237113_("One Time"), prop.isOneTime());
        m_142416_(oneTimeCheck); y+=25;

        // --- REQUIREMENTS ---
        y+=5;
        this.reqItemBox = addBox(left, y, "Req Item (ID)", prop.getReqItem()); y+=20;
        // The hint shows the expected form of the variable requirement; the text itself is passed
        // on without parsing.
        this.reqVarBox = addBox(left, y, "Req Var (key;=;1)", prop.getReqVar()); y+=20;
        this.failMsgBox = addBox(left, y, "Fail Msg", prop.getFailMsg()); y+=25;

        // SAVE BUTTON
        m_142416_(Button.m_253074_(Component.m_237113_("SAVE & CLOSE"), b -> this.save())
                .m_252987_(this.f_96543_ - 110, this.f_96544_ - 30, 100, 20).m_253136_());
    }

    /**
     * Builds a 150-wide, 15-tall text box with an empty label, a 256-character limit and the hint
     * as placeholder, registers it with the screen and returns it so save can read it later.
     */
    private EditBox addBox(int x, int y, String hint, String value) {
        EditBox box = new EditBox(this.f_96547_, x, y, 150, 15, Component.m_237113_(""));
        box.m_94199_(256);
        box.m_94144_(value);
        box.m_257771_(Component.m_237113_(hint));
        m_142416_(box);
        return box;
    }

    /**
     * Builds fresh vectors from the slider fields on every slider change, so the prop previews all
     * transforms at once, including those that did not just change.
     */
    private void updatePreview() {
        prop.setScale(scale);
        prop.setRotation(new Vector3f(rotX, rotY, rotZ));
        prop.setOffset(new Vector3f(offX, offY, offZ));
    }

    /**
     * Model text that is not a valid resource location, or that names an item absent from the
     * registry, leaves the stack empty instead of failing the save.
     */
    private void save() {
        // Parse Item
        String input = modelField.m_94155_();
        ItemStack stack = ItemStack.f_41583_;
        try {
            var loc = new ResourceLocation(input);
            if(ForgeRegistries.ITEMS.containsKey(loc)) stack = new ItemStack(ForgeRegistries.ITEMS.getValue(loc));
        } catch(Exception e) {}

        // The packet identifies the prop by its entity id and carries every edited value: slider
        // fields as last set, and box contents as they read now.
        NetworkHandler.CHANNEL.sendToServer(new PacketSaveProp(
                prop.m_19879_(),
                stack, scale,
                new Vector3f(rotX, rotY, rotZ),
                new Vector3f(offX, offY, offZ),
                soundBox.m_94155_(), commandBox.m_94155_(), questBox.m_94155_(), noteBox.m_94155_(),
                oneTimeCheck.m_93840_(),
                reqItemBox.m_94155_(), reqVarBox.m_94155_(), failMsgBox.m_94155_()
        ));
        // The screen closes right after sending, without waiting for any reply.
        this.m_7379_();
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float pTick) {
        // Draws a translucent dark panel 170 pixels wide before super draws the widgets, so the
        // widgets appear on top of it.
        g.m_280509_(0, 0, 170, this.f_96544_, 0xAA000000);
        g.m_280488_(this.f_96547_, "Prop Settings", 10, 5, 0xFFD700);
        super.m_88315_(g, mouseX, mouseY, pTick);
    }

    /**
     * Returning false keeps the game running while the editor is open.
     */
    @Override public boolean m_7043_() { return false; }

    // Simple Slider Implementation
    private static class SimpleSlider extends AbstractSliderButton {
        /**
         * The slider maps its internal 0 to 1 position onto min to max; prefix is the label shown
         * before the formatted value.
         */
        private final Component prefix;
        private final double min;
        private final double max;
        private final Consumer<Double> responder;

        public SimpleSlider(int x, int y, int width, int height, Component prefix, double min, double max, double currentVal, Consumer<Double> responder) {
            super(x, y, width, height, Component.m_237119_(), 0.0);
            this.prefix = prefix;
            this.min = min;
            this.max = max;
            this.responder = responder;
            // Example: Pos sliders run from -2 to 2, so an offset of 0.5 becomes (0.5 + 2) / 4 =
            // 0.625; a scale of 1 on the 0.1 to 5 slider becomes 0.9 / 4.9, about 0.18.
            this.f_93577_ = (currentVal - min) / (max - min); // Normalize
            // Called here so the label shows the starting value before the first drag.
            this.m_5695_();
        }

        @Override
        protected void m_5695_() {
            // Reverses the normalization: position 0.625 on the -2 to 2 range gives -2 + 0.625 * 4
            // = 0.5, shown as "Pos X: 0.50".
            double actualVal = min + (this.f_93577_ * (max - min));
            this.m_93666_(prefix.m_6881_().m_130946_(String.format("%.2f", actualVal)));
        }

        @Override
        protected void m_5697_() {
            // Passes the real value, not the 0 to 1 position, to the responder, which stores it
            // and refreshes the preview.
            double actualVal = min + (this.f_93577_ * (max - min));
            responder.accept(actualVal);
        }
    }
}
