/*
 * A quest-giving mob animated with GeckoLib whose one piece of data is a quest file name. The name
 * sits in synced entity data, starts as "new_quest", is saved and loaded under the "QuestFileName"
 * tag key, and can be read or replaced through the getter and setter. A main-hand use hands the
 * player, this entity and that name to QuestManager.
 */
package net.welbevo.narutoquests.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.welbevo.narutoquests.quest.QuestManager;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class QuestNinjaEntity extends PathfinderMob implements GeoEntity {
    /**
     * Per-instance GeckoLib animation state; getAnimatableInstanceCache returns this same object
     * so the library keeps this entity's controller state in one place.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    /**
     * Registered against this class, so every ninja has one synced string slot for the quest file
     * name that both sides read through the accessor.
     */
    private static final EntityDataAccessor<String> QUEST_FILE =
            SynchedEntityData.m_135353_(QuestNinjaEntity.class, EntityDataSerializers.f_135030_);

    public QuestNinjaEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // A freshly spawned ninja points at "new_quest" until a save tag or setQuestFilename
        // replaces it.
        this.f_19804_.m_135372_(QUEST_FILE, "new_quest");
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Written under the same key that the reader below checks, so the name survives a save and
        // reload.
        tag.m_128359_("QuestFileName", this.f_19804_.m_135370_(QUEST_FILE));
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Guarded so a tag without the key keeps the "new_quest" default instead of replacing it.
        if (tag.m_128441_("QuestFileName")) {
            this.f_19804_.m_135381_(QUEST_FILE, tag.m_128461_("QuestFileName"));
        }
    }

    public String getQuestFilename() {
        return this.f_19804_.m_135370_(QUEST_FILE);
    }

    public void setQuestFilename(String filename) {
        this.f_19804_.m_135381_(QUEST_FILE, filename);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Starts from Monster's attribute builder and overrides four attributes with 20.0, 0.3,
        // 3.0 and 16.0.
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 20.0)
                .m_22268_(Attributes.f_22279_, 0.3)
                .m_22268_(Attributes.f_22281_, 3.0)
                .m_22268_(Attributes.f_22277_, 16.0);
    }

    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        if (hand == InteractionHand.MAIN_HAND) {
            // The quest starts only when f_46443_ is false and m_6144_() is false; the
            // ServerPlayer cast below relies on that first check.
            if (!this.m_9236_().f_46443_ && !player.m_6144_()) {
                // This entity is passed as the giver, together with the current synced file name.
                QuestManager.INSTANCE.startQuestForPlayer((ServerPlayer) player, this, this.getQuestFilename());
            }
            // A main-hand use is claimed even when m_6144_() skipped the quest, while an off-hand
            // use falls through to the parent call below.
            return InteractionResult.m_19078_(this.m_9236_().f_46443_);
        }
        return super.m_6071_(player, hand);
    }

    // GeckoLib Logic
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // One controller with 0 transition ticks; "interact" is only registered as a triggerable
        // animation and plays only when triggered by that name.
        controllers.add(new AnimationController<>(this, "controller", 0, this::predicate)
                .triggerableAnim("interact", RawAnimation.begin().thenPlay("animation.quest_ninja.interact")));
    }

    private PlayState predicate(AnimationState<QuestNinjaEntity> event) {
        // Returns the looping idle animation every time and keeps the controller running.
        return event.setAndContinue(RawAnimation.begin().thenLoop("animation.quest_ninja.idle"));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }
}
