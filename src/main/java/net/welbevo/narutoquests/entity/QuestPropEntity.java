/*
 * A placed prop that shows an item with its own scale, rotation and offset and reacts to a
 * main-hand use. First it checks an optional lock: a required held item and a quest-variable
 * condition. If the lock passes, it runs each configured action: a sound, a command, a quest start
 * or advance, and a note dialog. Display values live in synced entity data, while lock and action
 * settings are plain fields set through setLockData and setFunctionData. Both groups are saved and
 * loaded under matching tag keys.
 */
package net.welbevo.narutoquests.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;
import net.welbevo.narutoquests.capabilities.IQuestData;
import net.welbevo.narutoquests.capabilities.QuestDataProvider;
import net.welbevo.narutoquests.network.NetworkHandler;
import net.welbevo.narutoquests.network.PacketOpenDialog;
import net.welbevo.narutoquests.quest.QuestManager;

import org.joml.Vector3f;

public class QuestPropEntity extends Entity {
    /**
     * Display settings are synced entity data, so both sides read them through the getters below.
     */
    private static final EntityDataAccessor<ItemStack> DISPLAY_ITEM = SynchedEntityData.m_135353_(QuestPropEntity.class, EntityDataSerializers.f_135033_);
    private static final EntityDataAccessor<Float> SCALE = SynchedEntityData.m_135353_(QuestPropEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> ROT_X = SynchedEntityData.m_135353_(QuestPropEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> ROT_Y = SynchedEntityData.m_135353_(QuestPropEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> ROT_Z = SynchedEntityData.m_135353_(QuestPropEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> OFF_X = SynchedEntityData.m_135353_(QuestPropEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> OFF_Y = SynchedEntityData.m_135353_(QuestPropEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> OFF_Z = SynchedEntityData.m_135353_(QuestPropEntity.class, EntityDataSerializers.f_135029_);

    // Логика
    private String funcSound = "";
    private String funcCommand = "";
    /**
     * Either the exact text "ADVANCE" or a quest file name to start; empty skips the quest action.
     */
    private String funcQuest = "";
    private String funcNote = "";
    /**
     * When true, m_146870_ is called after a use that passes the lock.
     */
    private boolean isOneTime = false;

    // Лок (Ключ)
    private String reqItem = "";
    /**
     * Variable lock written as "key;op;value"; empty means no variable check.
     */
    private String reqVar = "";
    /**
     * Shown in red when a lock fails; empty falls back to the built-in message.
     */
    private String failMsg = "";

    public QuestPropEntity(EntityType<?> type, Level level) { super(type, level); }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DISPLAY_ITEM, ItemStack.f_41583_);
        this.f_19804_.m_135372_(SCALE, 1.0f);
        this.f_19804_.m_135372_(ROT_X, 0.0f);
        this.f_19804_.m_135372_(ROT_Y, 0.0f);
        this.f_19804_.m_135372_(ROT_Z, 0.0f);
        this.f_19804_.m_135372_(OFF_X, 0.0f);
        // The Y offset defaults to 0.5, while the other offsets and all rotations start at 0 and
        // the scale at 1.
        this.f_19804_.m_135372_(OFF_Y, 0.5f);
        this.f_19804_.m_135372_(OFF_Z, 0.0f);
    }

    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        // Only the main hand is handled, so the key check below always looks at the main-hand
        // stack.
        if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
        // When f_46443_ is true this returns SUCCESS at once, so the locks and actions below run
        // only when it is false.
        if (this.m_9236_().f_46443_) return InteractionResult.SUCCESS;
        if (player.m_6144_()) return InteractionResult.PASS;

        if (!reqItem.isEmpty()) {
            try {
                // A malformed reqItem throws here; the empty catch then lets the use go on as if
                // no item were required.
                ResourceLocation keyId = new ResourceLocation(reqItem);
                // Compares item types only, so the count and any tag data on the held stack do not
                // matter.
                boolean hasKey = player.m_21120_(hand).m_41720_() == ForgeRegistries.ITEMS.getValue(keyId);
                if (!hasKey) { sendFailMessage(player); return InteractionResult.FAIL; }
            } catch (Exception e) {}
        }

        // reqVar format: "key;op;value", e.g. "stage;>=;2"
        if (!reqVar.isEmpty() && player instanceof ServerPlayer sp) {
            boolean conditionMet = false;
            // Example: "stage;>=;2" splits into key "stage", op ">=" and target 2; a player whose
            // stage variable is 3 passes, because 3 >= 2.
            String[] parts = reqVar.split(";");
            // With fewer than three parts, such as "stage;>=", the condition counts as met.
            if (parts.length >= 3) {
                String key = parts[0]; String op = parts[1];
                int target = 0;
                // A value that is not a number leaves the target at 0, so "stage;>;x" needs a
                // stage above 0.
                try { target = Integer.parseInt(parts[2]); } catch (Exception e) {}
                LazyOptional<IQuestData> cap = sp.getCapability(QuestDataProvider.PLAYER_QUEST);
                // Without the quest-data capability the condition stays false and the use fails.
                if (cap.isPresent()) {
                    int current = cap.resolve().get().getVariable(key);
                    // An operator other than these five, such as "!=", matches no case and leaves
                    // the condition false.
                    switch (op) {
                        case ">" -> conditionMet = current > target; case "<" -> conditionMet = current < target;
                        case "=" -> conditionMet = current == target; case ">=" -> conditionMet = current >= target;
                        case "<=" -> conditionMet = current <= target;
                    }
                }
            } else { conditionMet = true; }
            // A failed variable lock sends the message and returns FAIL before any action runs.
            if (!conditionMet) { sendFailMessage(player); return InteractionResult.FAIL; }
        }

        if (!funcSound.isEmpty()) {
            try {
                SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation(funcSound));
                // Plays at this entity's block position with volume 1 and pitch 1; an id missing
                // from the registry gives null and no sound.
                if (sound != null) this.m_9236_().m_5594_(null, this.m_20183_(), sound, SoundSource.PLAYERS, 1.0f, 1.0f);
            } catch (Exception e) {}
        }
        if (!funcCommand.isEmpty() && player instanceof ServerPlayer) {
            try {
                String cmd = funcCommand.replace("@p", player.m_6302_());
                // Runs through the server's command dispatcher with this entity's command source,
                // changed by m_81325_(2) and m_81324_(); the catch lets the later actions still
                // run if it throws.
                this.m_20194_().m_129892_().m_230957_(this.m_20203_().m_81325_(2).m_81324_(), cmd);
            } catch (Exception e) {}
        }
        if (!funcQuest.isEmpty() && player instanceof ServerPlayer sp) {
            // The exact text "ADVANCE" moves the player's current quest forward; any other text
            // starts that quest file with a null giver, while the ninja passes itself.
            if (funcQuest.equals("ADVANCE")) QuestManager.INSTANCE.advanceQuest(sp);
            else QuestManager.INSTANCE.startQuestForPlayer(sp, null, funcQuest);
        }
        if (!funcNote.isEmpty() && player instanceof ServerPlayer sp) {
            // Sent only to this player, with the note text prefixed by "NOTE:" and this entity's
            // m_19879_() id.
            NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), new PacketOpenDialog("NOTE:" + funcNote, this.m_19879_()));
        }

        // Reached only after every enabled action has run, so a one-time prop still fires all of
        // them before m_146870_.
        if (isOneTime) this.m_146870_();
        return InteractionResult.CONSUME;
    }

    private void sendFailMessage(Player player) {
        // The "§c" prefix colours the message red.
        if (!failMsg.isEmpty()) player.m_213846_(Component.m_237113_("§c" + failMsg));
        else player.m_213846_(Component.m_237113_("§cЭто действие пока недоступно."));
    }

    public void setLockData(String item, String var, String msg) { this.reqItem = item; this.reqVar = var; this.failMsg = msg; }
    public String getReqItem() { return reqItem; }
    public String getReqVar() { return reqVar; }
    public String getFailMsg() { return failMsg; }
    public void setDisplayItem(ItemStack stack) { this.f_19804_.m_135381_(DISPLAY_ITEM, stack); }
    public void setScale(float v) { this.f_19804_.m_135381_(SCALE, v); }
    public void setRotation(Vector3f rot) { this.f_19804_.m_135381_(ROT_X, rot.x()); this.f_19804_.m_135381_(ROT_Y, rot.y()); this.f_19804_.m_135381_(ROT_Z, rot.z()); }
    public void setOffset(Vector3f off) { this.f_19804_.m_135381_(OFF_X, off.x()); this.f_19804_.m_135381_(OFF_Y, off.y()); this.f_19804_.m_135381_(OFF_Z, off.z()); }
    /**
     * Arguments in order: sound, command, quest, note, one-time flag.
     */
    public void setFunctionData(String s, String c, String q, String n, boolean o) { this.funcSound = s; this.funcCommand = c; this.funcQuest = q; this.funcNote = n; this.isOneTime = o; }

    public ItemStack getDisplayItem() { return this.f_19804_.m_135370_(DISPLAY_ITEM); }
    public float getScale() { return this.f_19804_.m_135370_(SCALE); }
    /**
     * Builds a new vector on each call, so changing the result leaves the synced values alone; use
     * setRotation to change them.
     */
    public Vector3f getRotation() { return new Vector3f(this.f_19804_.m_135370_(ROT_X), this.f_19804_.m_135370_(ROT_Y), this.f_19804_.m_135370_(ROT_Z)); }
    public Vector3f getOffset() { return new Vector3f(this.f_19804_.m_135370_(OFF_X), this.f_19804_.m_135370_(OFF_Y), this.f_19804_.m_135370_(OFF_Z)); }
    public String getFuncSound() { return funcSound; }
    public String getFuncCommand() { return funcCommand; }
    public String getFuncQuest() { return funcQuest; }
    public String getFuncNote() { return funcNote; }
    public boolean isOneTime() { return isOneTime; }
    @Override public boolean m_6087_() { return true; }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Each display group loads only if its first key exists; for rotation and offset, the Y
        // and Z keys are read on the assumption that they were saved together with X.
        if (tag.m_128441_("PropItem")) this.f_19804_.m_135381_(DISPLAY_ITEM, ItemStack.m_41712_(tag.m_128469_("PropItem")));
        if (tag.m_128441_("PropScale")) this.setScale(tag.m_128457_("PropScale"));
        if (tag.m_128441_("PropRotX")) this.setRotation(new Vector3f(tag.m_128457_("PropRotX"), tag.m_128457_("PropRotY"), tag.m_128457_("PropRotZ")));
        if (tag.m_128441_("PropOffX")) this.setOffset(new Vector3f(tag.m_128457_("PropOffX"), tag.m_128457_("PropOffY"), tag.m_128457_("PropOffZ")));
        // Action and lock strings are read without a presence check, unlike the display values
        // above.
        this.funcSound = tag.m_128461_("FuncSound");
        this.funcCommand = tag.m_128461_("FuncCommand");
        this.funcQuest = tag.m_128461_("FuncQuest");
        this.funcNote = tag.m_128461_("FuncNote");
        this.isOneTime = tag.m_128471_("IsOneTime");

        // Загрузка лока
        this.reqItem = tag.m_128461_("ReqItem");
        this.reqVar = tag.m_128461_("ReqVar");
        this.failMsg = tag.m_128461_("FailMsg");
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // An item for which m_41619_() is true is not written, so after a load DISPLAY_ITEM keeps
        // its default from the data setup.
        if (!getDisplayItem().m_41619_()) tag.m_128365_("PropItem", getDisplayItem().m_41739_(new CompoundTag()));
        tag.m_128350_("PropScale", getScale());
        Vector3f r = getRotation(); tag.m_128350_("PropRotX", r.x()); tag.m_128350_("PropRotY", r.y()); tag.m_128350_("PropRotZ", r.z());
        Vector3f o = getOffset(); tag.m_128350_("PropOffX", o.x()); tag.m_128350_("PropOffY", o.y()); tag.m_128350_("PropOffZ", o.z());
        tag.m_128359_("FuncSound", funcSound); tag.m_128359_("FuncCommand", funcCommand); tag.m_128359_("FuncQuest", funcQuest);
        tag.m_128359_("FuncNote", funcNote); tag.m_128379_("IsOneTime", isOneTime);

        // Сохранение лока
        tag.m_128359_("ReqItem", reqItem); tag.m_128359_("ReqVar", reqVar); tag.m_128359_("FailMsg", failMsg);
    }
    /**
     * Uses Forge's spawn packet so clients can create this modded entity type.
     */
    @Override public Packet<ClientGamePacketListener> m_5654_() { return NetworkHooks.getEntitySpawningPacket(this); }
}
