/*
 * Extends every Mob, through a Sponge Mixin, with a per-mob MobExRule, a MobSpawn record, queued
 * secondary mobs and extra death loot, and applies the rule through hooks on the mob's own
 * methods. A rule is held as a Gson copy; addAdditionalSaveData writes it as JSON under
 * "mobcontrol:rule", and readAdditionalSaveData reads it back with hasLoaded cleared. baseTick
 * runs a one-time setup (conversion, command override, secondary mobs, equipment, attributes,
 * effects, goals) whenever it sees hasLoaded false. customServerAiStep fetches a rule through
 * Util.setMob when none is set, skips one step after a conversion, and otherwise runs the per-step
 * plant, block, climb and fire behaviours.
 */
package com.cyvatra.mobcontrol.mixin;

import com.cyvatra.mobcontrol.Config;
import com.cyvatra.mobcontrol.Constants;
import com.cyvatra.mobcontrol.Util;
import com.cyvatra.mobcontrol.ai.BreakBlocksGoal;
import com.cyvatra.mobcontrol.ai.GenericAttackGoal;
import com.cyvatra.mobcontrol.ai.GenericHurtByTargetGoal;
import com.cyvatra.mobcontrol.data.MobSpawn;
import com.cyvatra.mobcontrol.data.Weighted;
import com.cyvatra.mobcontrol.data.WeightedItem;
import com.cyvatra.mobcontrol.iface.IMob;
import com.cyvatra.mobcontrol.rule.MobEx;
import com.cyvatra.mobcontrol.rule.MobExRule;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableWitchTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NonTameRandomTargetGoal;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.DoublePlantBlock;
import net.minecraft.world.level.block.TallGrassBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.RandomPatchConfiguration;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Applied onto Mob, so at run time this is the mob itself and the (Mob)(Object)this casts below
 * hold. Mob also gains IMob, which is why convertTo can cast the converted mob to IMob and reach
 * its rule.
 */
@Mixin(Mob.class)
public abstract class MobMix implements IMob {

  /**
   * Set through mobControl$setMobSpawn; baseTick sets it on a converted mob to a MobSpawn built
   * from MobSpawnType.CONVERSION, and it is only read back through the getter.
   */
  @Unique
  private MobSpawn mobControl$mobSpawn = null;

  /**
   * Null until a rule is assigned or read from save data; while it is null, every rule-driven step
   * below is skipped, and customServerAiStep tries to obtain one.
   */
  @Unique
  private MobExRule mobControl$mobExRule = null;

  /**
   * Holds the m_46467_ value of the last block placement in customServerAiStep; starting at 0, the
   * first placement only needs that value to pass 100.
   */
  @Unique
  private long mobControl$lastPlacedTick = 0;

  /**
   * Set on the entity created when baseTick converts a mob whose type equals EntityType.f_20565_;
   * dropCustomDeathLoot reads it whether or not a rule is present.
   */
  @Unique
  private boolean mobControl$cancelBossFight = false;

  /**
   * Assigned the value rolled from set.xpFrom and set.xpTo during the baseTick setup.
   */
  @Shadow
  protected int f_21364_;

  /**
   * The GoalSelector that loses its HurtByTargetGoal and nearest-target goals and gains the rule's
   * own ones in baseTick.
   */
  @Shadow
  @Final
  protected GoalSelector f_21346_;

  /**
   * The GoalSelector scanned for existing attack goals and given MeleeAttackGoal,
   * GenericAttackGoal or BreakBlocksGoal in baseTick.
   */
  @Shadow
  @Final
  protected GoalSelector f_21345_;

  /**
   * Block placement in customServerAiStep runs only when m_26571_ or m_26577_ returns true on this
   * object.
   */
  @Shadow
  protected PathNavigation f_21344_;

  /**
   * Its result is the entity that block placement and climbing measure against in
   * customServerAiStep.
   */
  @Shadow
  public abstract LivingEntity m_5448_();

  /**
   * Called with null in the baseTick setup whenever set.attack is present.
   */
  @Shadow
  public abstract void m_6710_(LivingEntity pAttackTarget);

  /**
   * Called with the player and true when the canLead roll succeeds in
   * checkAndHandleImportantInteractions.
   */
  @Shadow
  public abstract void m_21463_(Entity pLeashHolder, boolean pBroadcastPacket);

  /**
   * Must return false for the canLead branch to call m_21463_ and use up an item.
   */
  @Shadow
  public abstract boolean m_21523_();

  /**
   * Called once per setup with the level's random source and the m_6436_ result for the mob's
   * block position, before the rule's six equipment lists are applied, so those lists are set
   * after it.
   */
  @Shadow
  protected abstract void m_213945_(RandomSource randomIn, DifficultyInstance difficultyIn);

  @Override
  @Unique
  public MobSpawn mobControl$getMobSpawn() { return mobControl$mobSpawn; }

  @Unique
  @Override
  public void mobControl$setMobSpawn(MobSpawn value) { mobControl$mobSpawn = value; }

  @Override
  @Unique
  public MobExRule mobControl$getRule() {
    return mobControl$mobExRule;
  }

  @Unique
  @Override
  public void mobControl$setRule(MobExRule value) {
    // Round-trips the value through Gson JSON so this mob holds its own object; per-mob changes to
    // currentHealth, maxHealth, hasLoaded, converting or climbFallTicks then stay on this mob
    // instead of reaching whatever object the caller passed.
    mobControl$mobExRule = Util.gson.fromJson(Util.gson.toJson(value), MobExRule.class);
  }

  /**
   * Filled by mobControl$addMob. The first baseTick setup either counts and drops them for a
   * command override, or places them at this mob's position and clears the list.
   */
  @Unique
  private final ArrayList<Mob> mobControl$secondaryMobs = new ArrayList<>();
  @Override
  public void mobControl$addMob(Mob newMob) { mobControl$secondaryMobs.add(newMob); }

  /**
   * Filled by mobControl$addDeathLoot; dropCustomDeathLoot reads it only when the mob has a rule,
   * rolling MobEx.can on each entry's drop value.
   */
  @Unique
  private final ArrayList<WeightedItem> mobControl$deathLoot = new ArrayList<>();
  @Override
  public void mobControl$addDeathLoot(WeightedItem weightedItem) { mobControl$deathLoot.add(weightedItem); }

  @Unique
  @Override
  public void mobControl$setCancelBossFight(boolean value) { mobControl$cancelBossFight = value; }

  @Override
  @Unique
  public boolean mobControl$getCancelBossFight() { return mobControl$cancelBossFight; }

  @Inject(method = "convertTo", at = @At("RETURN"))
  private <T extends Mob> void convertTo(EntityType<T> entityType, boolean transferInventory, CallbackInfoReturnable<T> cir) {
    // When this mob has a rule, the converted mob gets its own copy, which carries over this mob's
    // hasLoaded value, so the one-time baseTick setup is not repeated on it after a completed
    // setup.
    if ((Object)cir.getReturnValue() instanceof Mob convertedMob) {
      // converting is set on the copy returned by the converted mob's getRule, not on this mob's
      // rule, because setRule built a new object; the converted mob's next customServerAiStep only
      // clears the flag and checks it with Util.isValidMob.
      if (mobControl$mobExRule != null) {
        ((IMob)convertedMob).mobControl$setRule(mobControl$mobExRule);
        ((IMob)convertedMob).mobControl$getRule().converting = true;
      }
    }
  }

  @Inject(method = "dropCustomDeathLoot", at = @At("HEAD"), cancellable = true)
  protected void dropCustomDeathLoot(DamageSource damageSource, int playerLootingModifier, boolean allowDrops, CallbackInfo ci) {
    // Runs before the original body; cancelling ci skips the rest of the original method, so rule
    // loot or rolled death loot replaces its drops instead of adding to them.
    final Mob mob = (Mob)(Object)this;
    if (mob.m_20183_() == null) {
      return;
    }

    final MobExRule mobExRule = mobControl$getRule();
    if (mobExRule != null) {
      // Each record returned by getWeightedGroupRecords goes through mobControl$dropItem at the
      // mob's block position, and the original drops are then skipped.
      if (mobExRule.loot != null && mobExRule.loot.any()) {
        Constants.LOG.debug("Dropping loot for {}", mobExRule.mobExName);
        mobExRule.loot.getWeightedGroupRecords().forEach(loot ->
            mobControl$dropItem(mob.m_9236_(), mob.m_20183_(), loot));
        ci.cancel();
      }

      // Each extra entry is rolled on its own with MobEx.can; the original drops are skipped once
      // at least one roll succeeds. This list is read even when rule loot has already cancelled,
      // so both sets can drop together.
      if (!mobControl$deathLoot.isEmpty()) {
        mobControl$deathLoot.forEach(loot -> {
            if (MobEx.can(loot.drop())) {
              mobControl$dropItem(mob.m_9236_(), mob.m_20183_(), loot);
              ci.cancel();
            }
        });
      }
    }

    // Runs whether or not the mob has a rule. It only applies to mobs flagged through
    // mobControl$setCancelBossFight.
    if (
        mob.m_9236_() instanceof ServerLevel serverLevel &&
            (mobControl$cancelBossFight && serverLevel.m_8586_() != null)
    ) {
      // m_64085_ is given null on the m_8586_ object; the null check just above keeps this from
      // running where m_8586_ returns null.
      serverLevel.m_8586_().m_64085_(null);
    }
  }

  @Unique
  private void mobControl$dropItem(Level level, BlockPos position, WeightedItem loot) {
    // A quantityTo of 0 ends here before any stack is built, so such a record drops nothing.
    if (loot.quantityTo() == 0) { return; }

    // A null result from Util.getRandomItemStack also drops nothing.
    ItemStack itemStack = Util.getRandomItemStack(level, loot);
    if (itemStack != null) {
      // The count is drawn by MobEx.randomFromRange between quantityFrom and quantityTo, replacing
      // whatever count the stack came with.
      itemStack.m_41764_(MobEx.randomFromRange(loot.quantityFrom(), loot.quantityTo()));
      ItemEntity itemEntity = new ItemEntity(
          level,
          position.m_123341_(),
          position.m_123342_(),
          position.m_123343_(),
          itemStack);
      itemEntity.m_32060_();
      level.m_7967_(itemEntity); // drop item
    }
  }

  @Inject(method = "createMobAttributes", at = @At("RETURN"), cancellable = true)
  private static void createMobAttributes(CallbackInfoReturnable<AttributeSupplier.Builder> cir) {
    // Adds Attributes.f_22281_ to the builder this method returns; it is the attribute that
    // baseTick sets from set.damageFrom and set.damageTo, and that lookup skips mobs whose
    // attribute map has no instance of it.
    cir.setReturnValue(cir.getReturnValue().m_22266_(Attributes.f_22281_));
  }

  @Inject(method = "setTarget", at = @At("HEAD"), cancellable = true)
  private void setTarget(LivingEntity pLivingEntity, CallbackInfo ci) {
    // A null target returns without cancelling, so clearing the target is never blocked by a rule.
    if (pLivingEntity == null) { return; }

    if (mobControl$mobExRule != null) {
      // With an attack list that lacks "player", a Player can only become the target when m_21188_
      // returns a Player; any other request for a Player target is cancelled.
      if (mobControl$mobExRule.set.attack != null) {
        Mob mob = (Mob)(Object)this;
        if (
            !mobControl$mobExRule.set.attack.contains("player") &&
                !(mob.m_21188_() instanceof Player) &&
                pLivingEntity instanceof Player
        ) {
          ci.cancel();
          return;
        }
      }

      // allowAttack works as a whitelist: the target's registry id, plus the alias "player" for
      // minecraft:player, must appear in allowAttack or in attack, otherwise the call is
      // cancelled. E.g. allowAttack ["minecraft:cow"] with a player target: neither
      // "minecraft:player" nor "player" is listed, so it is cancelled unless attack contains one
      // of them.
      if (mobControl$mobExRule.set.allowAttack != null) {
        ResourceLocation resourceLocation = BuiltInRegistries.f_256780_.m_7981_(pLivingEntity.m_6095_());
        ArrayList<String> targets = new ArrayList<>();
        targets.add(resourceLocation.toString());
        // The short alias lets allowAttack and attack entries written as "player" match, as the
        // attack list does in baseTick.
        if (resourceLocation.toString().equals("minecraft:player")) { targets.add("player"); }
        for(String checkTarget : targets) {
          if (mobControl$mobExRule.set.allowAttack.contains(checkTarget) || (mobControl$mobExRule.set.attack != null && mobControl$mobExRule.set.attack.contains(checkTarget))) {
            return;
          }
        }

        ci.cancel();
      }
    }
  }

  @Inject(method = "checkAndHandleImportantInteractions", at = @At("HEAD"), cancellable = true)
  private void checkAndHandleImportantInteractions(Player player, InteractionHand hand, CallbackInfoReturnable<InteractionResult> cir) {
    ItemStack itemstack = player.m_21120_(hand);
    // When the rule has canLead and the held stack matches Items.f_42655_, this hook always
    // supplies the return value, so the original handling is skipped whether or not the roll
    // succeeds.
    if (mobControl$mobExRule != null && mobControl$mobExRule.set.canLead != null && itemstack.m_150930_(Items.f_42655_)) {
      // On a successful canLead roll with m_21523_ false, m_21463_ is called and one item is taken
      // from the held stack; otherwise the same result value is returned with no change to the mob
      // or the stack.
      if (!m_21523_() && MobEx.can(mobControl$mobExRule.set.canLead)) {
        m_21463_(player, true);
        itemstack.m_41774_(1);
        cir.setReturnValue(InteractionResult.m_19078_(true));
      } else {
        cir.setReturnValue(InteractionResult.m_19078_(true));
      }
    }
  }

  /*
  --- BEGIN AI STEP HOOKS ---
   */

  @Inject(method = "baseTick", at = @At("HEAD"))
  private void baseTick(CallbackInfo ci) {
    Mob mob = (Mob)(Object)this;
    if (mobControl$mobExRule != null) {
      // Current health is copied into the rule on every tick. A saved rule therefore always holds
      // the latest health, and the health setup below can restore it after loading.
      mobControl$mobExRule.currentHealth = mob.m_21223_();

      // One-time setup guarded by hasLoaded. It runs on the first baseTick after a rule is set
      // with hasLoaded false, and again after readAdditionalSaveData clears the flag, so every
      // step below also runs after each load.
      if (!mobControl$mobExRule.hasLoaded) {
        mobControl$mobExRule.hasLoaded = true;
        Constants.LOG.debug("setMob: Finalizing {}, rule {}", mob.m_7755_().getString(), mobControl$mobExRule.name);
        // A random entry of spawn.convert is parsed with m_20632_; unknown ids and the mob's own
        // type leave the mob as it is. Otherwise a new entity of that type gets a copy of this
        // rule, taken after hasLoaded was set true so it skips this setup, plus a CONVERSION
        // MobSpawn and this mob's position, and this mob is removed with health 0.
        if (mobControl$mobExRule.spawn.convert != null) {
          Optional<EntityType<?>> newMobType = EntityType.m_20632_(Util.getRandomElement(mobControl$mobExRule.spawn.convert));
          if (newMobType.isPresent() && mob.m_6095_() != newMobType.get()) {
            Entity convertedEntity = newMobType.get().m_20615_(mob.m_9236_());
            if (convertedEntity instanceof IMob iMob) {
              iMob.mobControl$setRule(mobControl$mobExRule);
              iMob.mobControl$setMobSpawn(new MobSpawn(MobSpawnType.CONVERSION.toString()));
              ((Mob) iMob).m_146884_(mob.m_20182_());
              // Only when the source mob's type equals EntityType.f_20565_ is cancelBossFight
              // passed on, which dropCustomDeathLoot later acts on for the new entity.
              if (mob.m_6095_().equals(EntityType.f_20565_)) { iMob.mobControl$setCancelBossFight(true); }
              mob.m_9236_().m_7967_(convertedEntity);
              mob.m_146870_();
              mob.m_21153_(0f);
            }
          }
        }

        // With a non-empty commandOverride, <x>, <y> and <z> are replaced with the block position
        // and the text is run once for this mob and once per queued secondary mob, after which
        // this mob is removed with health 0. E.g. two queued mobs give count 3 and three runs; the
        // queue is cleared first, so those mobs are never added.
        if (!mobControl$mobExRule.commandOverride.isEmpty() && mob.m_9236_() instanceof ServerLevel serverLevel) {
          int count = mobControl$secondaryMobs.size()+1;
          mobControl$secondaryMobs.clear();
          String runCommand = mobControl$mobExRule.commandOverride
              .replace("<x>",Integer.toString(mob.m_20183_().m_123341_()))
              .replace("<y>",Integer.toString(mob.m_20183_().m_123342_()))
              .replace("<z>",Integer.toString(mob.m_20183_().m_123343_()));
          for(int index=0; index<count; index++) {
            serverLevel.m_7654_().m_129892_().m_230957_(serverLevel.m_7654_().m_129893_(), runCommand);
          }
          mob.m_146870_();
          mob.m_21153_(0f);
        }

        //- reset fall distance
        mob.m_183634_();

        // Set up a secondary mob, for a pack/group
        if (!mobControl$secondaryMobs.isEmpty()) {
          // If m_21224_ is true for this mob, each queued mob is removed and set to 0 health
          // instead of being added; otherwise it is moved to this mob's position and added to the
          // level.
          for(Mob newMob : mobControl$secondaryMobs) {
            if (mob.m_21224_()) {
              newMob.m_146870_();
              newMob.m_21153_(0f);
            } else {
              newMob.m_146884_(mob.m_20182_());
              mob.m_9236_().m_7967_(newMob);
            }
          }
          mobControl$secondaryMobs.clear();
        }

        m_213945_(mob.m_9236_().f_46441_, mob.m_9236_().m_6436_(mob.m_20183_()));

        Util.setRandomItem(mob, EquipmentSlot.HEAD, mobControl$mobExRule.head);
        Util.setRandomItem(mob, EquipmentSlot.CHEST, mobControl$mobExRule.chest);
        Util.setRandomItem(mob, EquipmentSlot.LEGS,  mobControl$mobExRule.legs);
        Util.setRandomItem(mob, EquipmentSlot.FEET,  mobControl$mobExRule.feet);
        Util.setRandomItem(mob, EquipmentSlot.MAINHAND, mobControl$mobExRule.mainhand);
        Util.setRandomItem(mob, EquipmentSlot.OFFHAND, mobControl$mobExRule.offhand);

        // baby is a chance rolled by MobEx.can, so mobs under the same rule can differ.
        if (mobControl$mobExRule.set.baby != null) { mob.m_6863_(MobEx.can(mobControl$mobExRule.set.baby)); }

        if (mobControl$mobExRule.set.xpFrom != null) {
          // Rolled once per setup and written straight into the shadowed f_21364_ field.
          f_21364_ = MobEx.randomFromRange(mobControl$mobExRule.set.xpFrom, mobControl$mobExRule.set.xpTo);
        }

        if (mobControl$mobExRule.set.healthFrom != null) {
          AttributeInstance attribute = mob.m_21204_().m_22146_(Attributes.f_22276_);
          if (attribute != null) {
            // maxHealth 0 marks a rule with no health rolled yet; the roll then sets both
            // maxHealth and currentHealth. On later setups, as after a reload, the stored
            // maxHealth is reused and health is set to currentHealth, which the top of this same
            // baseTick copied from the mob. E.g. a range of 20 to 40 that rolls 31 gives max 31
            // and health 31, and later setups keep 31 as the maximum.
            if (mobControl$mobExRule.maxHealth == 0) {
              Constants.LOG.debug("Setting MAX_HEALTH mobControl$mobExRule.maxHealth == {}", mobControl$mobExRule.maxHealth);
              mobControl$mobExRule.maxHealth = mobControl$mobExRule.currentHealth = MobEx.randomFromRange(mobControl$mobExRule.set.healthFrom, mobControl$mobExRule.set.healthTo);
            }
            Constants.LOG.debug("Setting MAX_HEALTH XX cur {}, max b4 {}, ruleTo {}", mobControl$mobExRule.currentHealth, attribute.m_22135_(), mobControl$mobExRule.set.healthTo);
            attribute.m_22100_(mobControl$mobExRule.maxHealth);
            mob.m_21153_(mobControl$mobExRule.currentHealth);
            Constants.LOG.debug("Setting MAX_HEALTH to {} with current of {} for {}", mob.m_21204_().m_22181_(Attributes.f_22276_), mob.m_21223_(), mobControl$mobExRule.mobExName);
          }
        }

        if (mobControl$mobExRule.set.damageFrom != null) {
          AttributeInstance attribute = mob.m_21204_().m_22146_(Attributes.f_22281_);
          if (attribute != null) {
            // Damage, knockback and follow range take the rolled number unchanged as the
            // attribute's base value.
            attribute.m_22100_(MobEx.randomFromRange(mobControl$mobExRule.set.damageFrom, mobControl$mobExRule.set.damageTo));
            Constants.LOG.debug("Setting ATTACK_DAMAGE to {} for {}", mob.m_21204_().m_22181_(Attributes.f_22281_), mobControl$mobExRule.mobExName);
          }
        }

        if (mobControl$mobExRule.set.knockbackFrom != null) {
          AttributeInstance attribute = mob.m_21204_().m_22146_(Attributes.f_22282_);
          if (attribute != null) {
            attribute.m_22100_(MobEx.randomFromRange(mobControl$mobExRule.set.knockbackFrom, mobControl$mobExRule.set.knockbackTo));
            Constants.LOG.debug("Setting ATTACK_KNOCKBACK to {} for {}", mob.m_21204_().m_22181_(Attributes.f_22282_), mobControl$mobExRule.mobExName);
          }
        }

        if (mobControl$mobExRule.set.movementSpeedFrom != null) {
          AttributeInstance attribute = mob.m_21204_().m_22146_(Attributes.f_22279_);
          if (attribute != null) {
            // Movement and flying speeds are scaled by 0.01, so a rolled 25 becomes 0.25.
            attribute.m_22100_(0.01 * MobEx.randomFromRange(mobControl$mobExRule.set.movementSpeedFrom, mobControl$mobExRule.set.movementSpeedTo));
            Constants.LOG.debug("Setting MOVEMENT_SPEED to {} for {}", mob.m_21204_().m_22181_(Attributes.f_22279_), mobControl$mobExRule.mobExName);
          }
        }

        if (mobControl$mobExRule.set.flyingSpeedFrom != null) {
          AttributeInstance attribute = mob.m_21204_().m_22146_(Attributes.f_22280_);
          if (attribute != null) {
            attribute.m_22100_(0.01 * MobEx.randomFromRange(mobControl$mobExRule.set.flyingSpeedFrom, mobControl$mobExRule.set.flyingSpeedTo));
            Constants.LOG.debug("Setting FLYING_SPEED to {} for {}", mob.m_21204_().m_22181_(Attributes.f_22280_), mobControl$mobExRule.mobExName);
          }
        }

        if (mobControl$mobExRule.set.followRangeFrom != null) {
          AttributeInstance attribute = mob.m_21204_().m_22146_(Attributes.f_22277_);
          if (attribute != null) {
            attribute.m_22100_(MobEx.randomFromRange(mobControl$mobExRule.set.followRangeFrom, mobControl$mobExRule.set.followRangeTo));
            Constants.LOG.debug("Setting.FOLLOW_RANGE to {} for {}", mob.m_21204_().m_22181_(Attributes.f_22277_), mobControl$mobExRule.mobExName);
          }
        }

        // An empty name is skipped, so the mob keeps whatever name it already has.
        if (mobControl$mobExRule.set.name != null && !mobControl$mobExRule.set.name.isEmpty()) { mob.m_6593_(Component.m_237113_(mobControl$mobExRule.set.name)); }
        if (mobControl$mobExRule.set.nameAlwaysShown != null) { mob.m_20340_(mobControl$mobExRule.set.nameAlwaysShown); }

        // Each weighted record's key is looked up in BuiltInRegistries.f_256974_, and keys that
        // resolve to null are skipped. Duration and amplifier are rolled from their own ranges,
        // and ambient and particles are passed through from the record.
        if (mobControl$mobExRule.effect != null && mobControl$mobExRule.effect.any()) {
          mobControl$mobExRule.effect.getWeightedGroupRecords().forEach(addEffect -> {
            MobEffect effect = BuiltInRegistries.f_256974_.m_7745_(ResourceLocation.m_135820_(addEffect.key()));
            if (effect != null) {
              Constants.LOG.debug("Adding effect {}", addEffect.key());
              mob.m_7292_(new MobEffectInstance(
                  effect,
                  MobEx.randomFromRange(addEffect.durationFrom(), addEffect.durationTo()),
                  MobEx.randomFromRange(addEffect.amplifierFrom(), addEffect.amplifierTo()),
                  addEffect.ambient(),
                  addEffect.particles()
              ));
            }
          });
        }

        // Attack goals are detected by class name: any goal in f_21345_ whose class string
        // contains "attackgoal", ignoring case, counts. This includes MeleeAttackGoal and
        // GenericAttackGoal, so a mob that got one in an earlier setup is not given a second after
        // a reload.
        boolean hasAttackGoals = false;
        for(WrappedGoal wrappedGoal : f_21345_.m_148105_()) {
          Goal goal = wrappedGoal.m_26015_();
          if (goal.getClass().toString().toLowerCase().contains("attackgoal")) {
            hasAttackGoals = true;
            break;
          }
        }

        // An onHurt or attack rule adds an attack goal at priority 1 only when none was found:
        // PathfinderMob gets MeleeAttackGoal with 1.2 and true, any other mob gets
        // GenericAttackGoal.
        if ((mobControl$mobExRule.set.onHurt != null || mobControl$mobExRule.set.attack != null) && !hasAttackGoals) {
          if (mob instanceof PathfinderMob pathfinderMob) {
            f_21345_.m_25352_(1, new MeleeAttackGoal(pathfinderMob, 1.2D, true));
          } else {
            f_21345_.m_25352_(1, new GenericAttackGoal(mob));
          }
        }

        if (mobControl$mobExRule.set.onHurt != null && !mobControl$mobExRule.set.onHurt.isEmpty()) {
          // Existing hurt-by goals are removed from the target selector first so the new one is the
          // only retaliation goal. "all" selects the variant that also alerts others.
          f_21346_.m_262460_((goal) -> goal instanceof HurtByTargetGoal);
          if (mob instanceof PathfinderMob pathfinderMob) {
            // Any non-empty onHurt value other than "all" gets the plain goal, the same for
            // PathfinderMob and for other mobs.
            f_21346_.m_25352_(1, mobControl$mobExRule.set.onHurt.equals("all") ? new HurtByTargetGoal(pathfinderMob).m_26044_() : new HurtByTargetGoal(pathfinderMob));
          } else {
            f_21346_.m_25352_(1, mobControl$mobExRule.set.onHurt.equals("all")
                ? new GenericHurtByTargetGoal(mob).setAlertOthers()
                : new GenericHurtByTargetGoal(mob));
          }
        }

        if (mobControl$mobExRule.set.attack != null) {
          // Vanilla nearest-target goals are removed from the target selector so only the types
          // listed in the rule are hunted. Each entry below adds its own goal at priority 3.
          f_21346_.m_262460_(goal ->
              goal instanceof NearestAttackableTargetGoal ||
                  goal instanceof NearestAttackableWitchTargetGoal ||
                  goal instanceof NonTameRandomTargetGoal
          );

          //- clear current target, in case of player attack and we didn't target them
          this.m_6710_(null);

          // Each entry adds one goal at priority 3. "player" targets Player; other entries are
          // parsed as entity type ids and match only entities of exactly that type. Unknown ids
          // and the mob's own type are skipped, so a rule cannot make a mob hunt its own kind.
          // Witch gets NearestAttackableWitchTargetGoal with 10, true and false; other mobs get
          // NearestAttackableTargetGoal with true.
          for(String mobToAttack : mobControl$mobExRule.set.attack) {
            if (mobToAttack.equals("player")) {
              if (mob instanceof Witch witch) {
                f_21346_.m_25352_(3, new NearestAttackableWitchTargetGoal<>(
                    witch,
                    Player.class,
                    10,
                    true,
                    false,
                    livingEntity -> livingEntity instanceof Player
                ));
              } else {
                f_21346_.m_25352_(3, new NearestAttackableTargetGoal<>(
                    mob,
                    Player.class,
                    true,
                    livingEntity -> livingEntity instanceof Player
                ));
              }
            } else {
              Optional<EntityType<?>> optional = EntityType.m_20632_(mobToAttack);
              if (optional.isPresent()) {
                EntityType<?> entityType = optional.get();
                if (!mob.m_6095_().equals(entityType)) {
                  if (mob instanceof Witch witch) {
                    f_21346_.m_25352_(3, new NearestAttackableWitchTargetGoal<>(
                        witch,
                        Mob.class,
                        10,
                        true,
                        false,
                        livingEntity -> livingEntity.m_6095_() == entityType
                    ));
                  } else {
                    f_21346_.m_25352_(3, new NearestAttackableTargetGoal<>(
                        mob,
                        Mob.class,
                        true,
                        livingEntity -> livingEntity.m_6095_() == entityType
                    ));
                  }
                }
              }
            }
          }
        }

        // breakBlock is rolled once per setup with MobEx.can, and only Monster subclasses receive
        // BreakBlocksGoal, at priority 1.
        if (MobEx.can(mobControl$mobExRule.set.breakBlock)) {
          if (mob instanceof Monster monster) {
            f_21345_.m_25352_(1, new BreakBlocksGoal<>(monster));
          }
        }
      }

      // Runs on every baseTick, outside the one-time setup. climbFallTicks is decremented first,
      // and m_183634_ is called only while the result stays positive; e.g. set to 20 by a climb,
      // the next 19 calls reset it, the 20th reaches 0, and the value keeps going negative after
      // that until the next climb.
      if (mobControl$mobExRule.set.climbFallTicks != null) {
        if ((mobControl$mobExRule.set.climbFallTicks = mobControl$mobExRule.set.climbFallTicks - 1) > 0) {
          mob.m_183634_(); //reset fall damage
        }
      }
    }
  }

  @Inject(method = "addAdditionalSaveData", at = @At("RETURN"))
  private void addAdditionalSaveData(CompoundTag compound, CallbackInfo ci) {
    if (mobControl$mobExRule != null) {
      // The whole rule object is stored as Gson serialises it, so the per-mob fields written above
      // travel with the save.
      String json = Util.gson.toJson(mobControl$mobExRule);
      compound.m_128359_("mobcontrol:rule", json);
    }
  }

  @Inject(method = "readAdditionalSaveData", at = @At("RETURN"))
  private void readAdditionalSaveData(CompoundTag compound, CallbackInfo ci) {
    // When a rule is already present it is kept and only hasLoaded is cleared. Otherwise a
    // non-empty saved string is parsed and stored through setRule; an empty string leaves the rule
    // null, and customServerAiStep then tries Util.setMob. In every path that ends with a rule,
    // the next baseTick reruns the setup.
    if (mobControl$mobExRule == null) {
      String json = compound.m_128461_("mobcontrol:rule");
      if (!json.isEmpty()) {
        // setRule makes a second copy of the parsed rule, and hasLoaded is cleared on that copy,
        // the one this mob keeps.
        mobControl$setRule(Util.gson.fromJson(json, MobExRule.class));
        mobControl$mobExRule.hasLoaded = false; // need to restore from save file
      }
    } else {
      mobControl$mobExRule.hasLoaded = false;
    }
  }

  @Inject(method = "isSunBurnTick", at = @At("HEAD"), cancellable = true)
  private void isSunBurnTick(CallbackInfoReturnable<Boolean> cir) {
    // Only the presence of sunburn is tested here, not its value; mobs without a rule, or with no
    // sunburn setting, keep the original result.
    if (mobControl$mobExRule != null) {
      if (mobControl$mobExRule.set.sunburn != null) {
        cir.setReturnValue(false);
      }
    }
  }

  @Unique
  private boolean mobControl$blockPosContains(BlockPos pos, BlockPos pos1, BlockPos pos2) {
    // Tests x and z only, against a box whose corners may come in either order; y is never
    // compared. E.g. pos (3, 70, -2) with corners (-2, 0, -7) and (8, 0, 3) is inside, because 3
    // lies in -2..8 and -2 in -7..3.
    return pos.m_123341_() >= Math.min(pos1.m_123341_(), pos2.m_123341_()) && pos.m_123341_() <= Math.max(pos1.m_123341_(), pos2.m_123341_())
        && pos.m_123343_() >= Math.min(pos1.m_123343_(), pos2.m_123343_()) && pos.m_123343_() <= Math.max(pos1.m_123343_(), pos2.m_123343_());
  }

  @Inject(method = "customServerAiStep", at = @At("HEAD"))
  private void customServerAiStep(CallbackInfo ci) {
    Mob mob = (Mob)(Object)this;
    // Only mobs in a ServerLevel go further; the pattern variable serverLevel is used by every
    // step below.
    if (!(mob.m_9236_() instanceof ServerLevel serverLevel) || mob == null) {
      return;
    }

    MobExRule mobExRule = mobControl$getRule();
    if (mobExRule == null) {
      // A mob without a rule asks Util.setMob for one at its exact position; on false it is
      // removed with health 0. Either way this call ends here, so rule behaviour starts on a later
      // step.
      if (!Util.setMob(serverLevel, mob, mob.m_20185_(), mob.m_20186_(), mob.m_20189_())) {
        Constants.LOG.debug("*WARN* AI: mobExRule == null, type {}, id {} @ {} {} {}",
            mob.m_6095_(), mob.m_20148_(), mob.m_20183_().m_123341_(), mob.m_20183_().m_123342_(), mob.m_20183_().m_123343_());
        mob.m_146870_();
        mob.m_21153_(0f);
      }
      return;
    }

    //- ensure we don't 'convert' mobs before re-applying a rule
    //  Prevents conversion loops
    if (mobExRule.converting) {
      Constants.LOG.debug("AI: mobExRule.converting");
      mobExRule.converting = false;
      // The step after convertTo only clears converting and checks the mob with Util.isValidMob
      // for the CONVERSION spawn type, calling m_6074_ on mobs that fail; nothing else runs in
      // that step.
      if (!Util.isValidMob(serverLevel, mob, MobSpawnType.CONVERSION.toString())) {
        mob.m_6074_();
      }
      return;
    }

    if(Config.useExperimental) {
      //- Experimental... may want to check mobs around us and set targets for them
      scan:
      if (mobControl$mobExRule != null && mobControl$mobExRule.set.attack != null) {
        // The labelled block lets break scan leave only this experimental part; a null brain also
        // skips it.
        Brain<?> brain = mob.m_6274_();
        // The scan is skipped when the brain already holds this memory, so an existing choice is
        // not overwritten; the rest of the AI step still runs.
        if (brain == null || brain.m_21874_(MemoryModuleType.f_26372_)) {
          break scan;
        }
        // Searches the mob's position grown by 10, 7 and 10 with a targeting range of 17. Attack
        // entries are tried in rule order, and the first listed entity of the first type that has
        // any is written into both memories. E.g. attack [A, B] with both types nearby picks an A.
        AABB aabb = AABB.m_82333_(mob.m_20182_()).m_82377_(10.0, 7.0, 10.0);
        List<LivingEntity> list = serverLevel.m_45971_(LivingEntity.class, TargetingConditions.m_148352_().m_26883_(17.0D), mob, aabb);
        if (!list.isEmpty()) {
          for(String mobToAttack : mobControl$mobExRule.set.attack) {
            Optional<EntityType<?>> optional = EntityType.m_20632_(mobToAttack);
            if (optional.isPresent()) {
              EntityType<?> entityType = optional.get();
              List<LivingEntity> filtered = list.stream().filter(entity -> entity.m_6095_() == entityType).toList();
              if (!filtered.isEmpty()) {
                LivingEntity targetToAttack = filtered.get(0);
                brain.m_21879_(MemoryModuleType.f_26334_, targetToAttack.m_20148_());
                brain.m_21879_(MemoryModuleType.f_26372_, targetToAttack);
                break;
              }
            }
          }
        }
      }
    }
    //- End Experimental

    Vec3 mobVector     = new Vec3(mob.m_20185_(), mob.m_20186_(), mob.m_20189_());  // x, y, z of mob position
    LivingEntity target = this.m_5448_();                                           // this is our current target
    BlockPos posHead    = BlockPos.m_274561_(mob.m_20185_(), mob.m_20188_(), mob.m_20189_()).m_7494_();  // pos of block above eyes
    BlockPos posFeet    = BlockPos.m_274561_(mob.m_20185_(), mob.m_20186_(), mob.m_20189_());               // pos at feet
    int skyBrightness   = serverLevel.m_46803_(posHead);
    // Vanilla sun burning is turned off in isSunBurnTick whenever sunburn is configured. This block
    // decides burning from MobEx.can(sunburn) instead.
    if (
        serverLevel.m_46461_() &&                   // if daytime?
            MobEx.can(mobExRule.set.sunburn) &&    // if should sunburn?
            skyBrightness > 7 && !mob.m_20071_() &&    // light level is high and not in water or rain?
            !mob.f_146808_ && !mob.f_146809_ &&         // not in powder snow?
            serverLevel.m_45527_(posHead))         // visible to sky
    {
      ItemStack itemstack = mob.m_6844_(EquipmentSlot.HEAD);     // is wearing helm
      if (!itemstack.m_41619_()) {                               // dont catch fire
        if (itemstack.m_41763_()) {                              // item is damageable
          // With a non-empty head slot the head item takes the exposure: a damageable item gains 0
          // or 1 damage per step and is replaced by ItemStack.f_41583_ once its damage reaches
          // m_41776_. m_20254_(7) is reached only when m_41619_ is true for the head item.
          itemstack.m_41721_(itemstack.m_41773_() + Util.random.nextInt(2));
          if (itemstack.m_41773_() >= itemstack.m_41776_()) {     // wear helm out and remove
            mob.m_8061_(EquipmentSlot.HEAD, ItemStack.f_41583_);
          }
        }
      } else {
        mob.m_20254_(7); // catch fire
      }
    }

    // eatPlants is rolled each step, and a success swings the main hand even with nothing to eat.
    // A BushBlock or CropBlock at the feet is destroyed with false, and a successful
    // eatPlantsHeals roll adds MobEffects.f_19605_ for 75 at amplifier 0.
    if (MobEx.can(mobExRule.set.eatPlants)) {
      mob.m_21011_(InteractionHand.MAIN_HAND, true);      // eating hand
      BlockState blockState = serverLevel.m_8055_(posFeet);               // block at feet (could be a grass block)
      Block block = blockState.m_60734_();                             // block type
      if (mobControl$isBush(block) || mobControl$isCrop(block)) {
        serverLevel.m_46961_(posFeet, false);          // destroy block without drops
        if (MobEx.can(mobExRule.set.eatPlantsHeals)) {
          mob.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 75, 0));
        }
      }
    }

    // Planting needs a roll, a block below that passes Feature.m_159759_, a y between 0 and
    // Constants.MAX_Y, both exclusive, and a feet block that is grass or passes m_60795_.
    if (    //- plant flowers
        MobEx.can(mobExRule.set.plantFlowers) &&  // if check
            Feature.m_159759_(serverLevel.m_8055_(posFeet.m_7495_())) && // is nice soil?
            posFeet.m_123342_() > 0 &&          // within height range
            posFeet.m_123342_() < Constants.MAX_Y && // within height range
            !mobControl$isBlockBadSoil(serverLevel, posFeet, true))  // only plant if no ground cover
    {
      // The first entry of the biome's m_47815_ list at the feet is read as a
      // RandomPatchConfiguration, and its placed feature runs at posFeet with the level's chunk
      // generator object and random source.
      List<ConfiguredFeature<?, ?>> flowers = serverLevel.m_204166_(posFeet).m_203334_().m_47536_().m_47815_();
      if (!flowers.isEmpty()) {
        Holder<PlacedFeature> holder = ((RandomPatchConfiguration) flowers.get(0).f_65378_()).f_191304_();
        holder.m_203334_().m_226357_(serverLevel, serverLevel.m_7726_().m_8481_(), serverLevel.f_46441_, posFeet);
      }
    }

    if (    //- plant trees
        MobEx.can(mobExRule.set.plantTrees) &&  // if check
            serverLevel.m_7062_().m_204214_(posFeet).m_203543_().isPresent() && // has biome resource location
            Feature.m_159759_(serverLevel.m_8055_(posFeet.m_7495_())) && // is nice soil?
            posFeet.m_123342_() > 0 &&          // within height range
            posFeet.m_123342_() < Constants.MAX_Y && // within height range
            mobControl$isAreaGoodSoil(serverLevel, posFeet))  // only plant in good soil
    {
      // The sapling comes from mobControl$getSaplingFromBiome using the biome key found by the
      // m_204214_ lookup in the condition above.
      ResourceLocation currentBiome = serverLevel.m_7062_().m_204214_(posFeet).m_203543_().get().m_135782_();
      serverLevel.m_7731_(posFeet, mobControl$getSaplingFromBiome(currentBiome), 11);
    }

    // cutGrass removes only DoublePlantBlock or TallGrassBlock at the feet, unlike eatPlants,
    // which takes any bush or crop, and it swings the hand on every successful roll.
    if (MobEx.can(mobExRule.set.cutGrass)) {
      mob.m_21011_(InteractionHand.MAIN_HAND, true); // swing hand
      BlockState blockState = serverLevel.m_8055_(posFeet);            // block at feet (could be a grass block)
      Block block = blockState.m_60734_();                             // block type
      if (mobControl$isGrass(block)) {
        serverLevel.m_46961_(posFeet, false); // destroy block without drops
      }
    }

    // Placement needs a target, one of the two navigation checks true, a placeBlock roll and the
    // mob within 5 blocks of the target on both x and z. E.g. a target at x 100, z 40 allows mob x
    // 95..105 and z 35..45.
    if (target != null && (this.f_21344_.m_26571_() || this.f_21344_.m_26577_())) {
      if (MobEx.can(mobExRule.set.placeBlock) &&
          mobControl$blockPosContains(mob.m_20183_(),
              new BlockPos(target.m_20183_().m_123341_()-5, 0, target.m_20183_().m_123343_()-5),
              new BlockPos(target.m_20183_().m_123341_()+5, 0, target.m_20183_().m_123343_()+5)))
      {
        BlockPos placePos = new BlockPos(posFeet);
        // When the target is higher and Util.isInWall rejects the feet centre, a block is placed
        // at the feet and m_26519_ is given its coordinates, building a pillar. Both branches
        // share lastPlacedTick, so with a value of 1000 the next placement needs m_46467_ of 1101
        // or more.
        if (target.m_20186_() > mob.m_20183_().m_123342_() &&
            !Util.isInWall(serverLevel, mob, placePos.m_252807_())
        ) {
          // Place pillar
          if (this.mobControl$lastPlacedTick + 100L < serverLevel.m_46467_()) {
            mobControl$lastPlacedTick = serverLevel.m_46467_();
            serverLevel.m_7731_(placePos, Blocks.f_152544_.m_49966_(), 11);
            mob.m_21573_().m_26519_(placePos.m_123341_(), placePos.m_123342_(), placePos.m_123343_(), mob.m_6113_());
          }
        } else {
          // Double.compare gives -1, 0 or 1 per axis, so towardsTarget is one block toward the
          // target on each axis; then x or z is picked at random and only that axis steps, at the
          // mob's own y. E.g. mob at (10.5, 64, 10.5), target at (15, 64, 3): towardsTarget is
          // (11, 64, 9) and placePos is (11, 64, 10) or (10, 64, 9).
          BlockPos towardsTarget = BlockPos.m_274561_(
              mob.m_20185_() + Double.compare(target.m_20185_(), mob.m_20185_()),
              mob.m_20186_() + Double.compare(target.m_20186_(), mob.m_20186_()),
              mob.m_20189_() + Double.compare(target.m_20189_(), mob.m_20189_()));
          boolean alongX = Util.random.nextDouble() > 0.5;
          placePos = new BlockPos(alongX ? towardsTarget.m_123341_() : mob.m_20183_().m_123341_(),
              mob.m_20183_().m_123342_(),
              alongX ? mob.m_20183_().m_123343_() : towardsTarget.m_123343_());
          if (!Util.isInWall(serverLevel, mob, placePos.m_252807_()) &&
              this.mobControl$lastPlacedTick + 100L < serverLevel.m_46467_()
          ) {
            mobControl$lastPlacedTick = serverLevel.m_46467_();
            // Place blocks as an angle to target
            serverLevel.m_7731_(placePos, Blocks.f_152544_.m_49966_(), 11);
            mob.m_21573_().m_26519_(placePos.m_123341_(), placePos.m_123342_(), placePos.m_123343_(), mob.m_6113_());
          }
        }
      }
    }

    // The box is inflated by 0.225 on each side, so it is 0.45 wide around the mob's position.
    // Results are sorted nearest first and include the mob itself, which the loop below skips.
    List<Entity> nearEntities = serverLevel.m_6443_(
            Entity.class,
            new AABB(mobVector, mobVector).m_82400_(0.225),
            entity -> true
        )
        .stream()
        .sorted(Comparator.comparingDouble((entity) -> entity.m_20238_(mobVector)))
        .toList();

    //- Interactions
    for(Entity nearEntity : nearEntities) {
      // Only other Mob entities count, told apart by m_19879_; the climb and fire checks run once
      // per such mob, so two neighbours in the box apply them twice in one step.
      if (mob.m_19879_() != nearEntity.m_19879_() && nearEntity instanceof Mob nearMob) {
        if (
            MobEx.can(mobExRule.set.climb) &&         // can climb
                mob.m_5448_() != null &&           // has attack target
                mob.m_5448_().m_20186_() > mob.m_20186_()        // target above y
        ) {
          // With a successful climb roll and a target above, the new m_20256_ value keeps the old
          // x and z components plus a push of up to 0.1 toward the target on each, and takes a
          // fresh vertical value from 0 to 0.55, plus 0.25 when m_6162_ is true.
          double rndX = Util.random.nextDouble(0, 0.1f) * ((mob.m_5448_().m_20185_() > mob.m_20185_()) ? 1 : -1);
          double rndY = Util.random.nextDouble(0, 0.55f) + (mob.m_6162_() ? 0.25 : 0);
          double rndZ = Util.random.nextDouble(0, 0.1f) * ((mob.m_5448_().m_20189_() > mob.m_20189_()) ? 1 : -1);
          mob.m_20256_(new Vec3(
              rndX+mob.m_20184_().m_7096_(),
              rndY,
              rndZ+mob.m_20184_().m_7094_()
          ));
          mob.m_21011_(InteractionHand.MAIN_HAND, true);
          mob.m_183634_();
          // Keeps fall distance resetting for the following ticks through the countdown in
          // baseTick.
          mobExRule.set.climbFallTicks = 20;
          // MobEffects.f_19591_ is added for 3 at amplifier 0 only when the mob lacks it, so an
          // active one is not refreshed each step.
          if (!mob.m_21023_(MobEffects.f_19591_)) {
            mob.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 3, 0, false, false));
          }
        }

        // spreadFire acts only while m_6060_ is true for this mob. The mob gives itself
        // MobEffects.f_19596_ at amplifier 2 for the m_20094_ value when it lacks the effect, and
        // neighbours for which m_6060_ is false receive m_7311_.
        if (MobEx.can(mobExRule.set.spreadFire) && mob.m_6060_()) {
          if (!mob.m_21023_(MobEffects.f_19596_)) {
            mob.m_7292_(new MobEffectInstance(
                MobEffects.f_19596_,
                mob.m_20094_(),
                2,
                false,
                false));
          }
          if (nearMob != null && !nearMob.m_6060_()) {
            int burnTicks = mob.m_20094_(); // remaining burn time
            // Below 75 remaining, the neighbour gets that value plus 0 to 9, so 40 gives 40 to 49;
            // from 75 up it gets the same value unchanged.
            nearMob.m_7311_(burnTicks < 75 ? burnTicks + Util.random.nextInt(0, 10) : burnTicks); // chance to burn mobs around
          }
        }
      }
    }
  }

  /*
  --- PLANTS CONTROL ---
   */

  @Unique
  private static boolean mobControl$isGrass(Block block) {
    // Also used by the soil checks, which treat these two block kinds like empty space that may be
    // replaced.
    return block instanceof DoublePlantBlock || block instanceof TallGrassBlock;
  }

  @Unique
  private static boolean mobControl$isBush(Block block) {
    // Used only by eatPlants, together with mobControl$isCrop.
    return block instanceof BushBlock;
  }

  @Unique
  private static boolean mobControl$isCrop(Block block) {
    return block instanceof CropBlock;
  }

  @Unique
  private static boolean mobControl$isBlockBadSoil(ServerLevel serverLevel, BlockPos blockPos, boolean groundCheck) {
    // returns true if block can not support growth
    final boolean goodGround = !groundCheck || Feature.m_159759_(serverLevel.m_8055_(blockPos.m_7495_()));                          // manual test block beneath position
    // With groundCheck false only the block itself is tested, which lets callers check the cells
    // above the soil. The block counts as bad when the block below fails Feature.m_159759_ (if
    // checked), or when it is neither grass nor passes m_60795_.
    final boolean canSeedPlant = mobControl$isGrass(serverLevel.m_8055_(blockPos).m_60734_()) || serverLevel.m_8055_(blockPos).m_60795_();     // is grass or air (not replacing anything)
    return !goodGround || !canSeedPlant;
  }

  @Unique
  private static boolean mobControl$isAreaGoodSoil(ServerLevel serverLevel, BlockPos blockPos) {
    // checks a 5 block high column is clear and the surrounding 5x5 area can support growth
    for(int y=0; y<5; y++) {
      // The column covers the position and the four blocks above it, y+0 through y+4, and each
      // must pass m_60795_ or be grass.
      BlockPos p = new BlockPos(blockPos.m_123341_(), blockPos.m_123342_()+y, blockPos.m_123343_());
      if (!serverLevel.m_8055_(p).m_60795_() && !mobControl$isGrass(serverLevel.m_8055_(p).m_60734_())) {
        return false;
      }
    }

    // x and z run from -2 to 2, a 5 by 5 square centred on the position. Each cell needs soil
    // below it and itself plus the next two blocks up free of anything but grass, so a single
    // blocked cell rejects the sapling.
    for(int x=-2; x<3; x++) {
      for(int z=-2; z<3; z++) {
        BlockPos p = new BlockPos(blockPos.m_123341_()+x, blockPos.m_123342_(), blockPos.m_123343_()+z);
        if (
            mobControl$isBlockBadSoil(serverLevel, p, true) ||
                mobControl$isBlockBadSoil(serverLevel, p.m_7494_(), false) ||
                mobControl$isBlockBadSoil(serverLevel, p.m_7494_().m_7494_(), false)
        ) {
          return false;
        }
      }
    }
    return true;
  }

  @Unique
  private static BlockState mobControl$getSaplingFromBiome(ResourceLocation currentBiome) {
    // The weights are 2, 1 and 97 out of 100, rolled once for the key comparisons below.
    Weighted<WeightedItem> weighted = new Weighted<>();
    weighted.add(new WeightedItem("oak", "", 2, 1, 1, 0));
    weighted.add(new WeightedItem("birch", "", 1, 1, 1, 0));
    weighted.add(new WeightedItem("default", "", 97, 1, 1, 0));
    // oak and birch keys return their blocks directly. The default key chooses by biome path
    // substring in the order taiga, jungle, savanna, dark_forest, cherry_grove, and the first
    // match wins.
    String key = weighted.getWeighted().key();

    if (key.equals("oak")) {
      return Blocks.f_50746_.m_49966_();
    }

    if (key.equals("birch")) {
      return Blocks.f_50748_.m_49966_();
    }

    if (key.equals("default")) {
      // Matching is by substring of m_135815_, so any biome path containing a listed word matches,
      // whatever comes before or after it.
      if (currentBiome.m_135815_().contains("taiga")) {
        return Blocks.f_50747_.m_49966_();
      }
      if (currentBiome.m_135815_().contains("jungle")) {
        return Blocks.f_50749_.m_49966_();
      }
      if (currentBiome.m_135815_().contains("savanna")) {
        return Blocks.f_50750_.m_49966_();
      }
      if (currentBiome.m_135815_().contains("dark_forest")) {
        return Blocks.f_50751_.m_49966_();
      }
      if (currentBiome.m_135815_().contains("cherry_grove")) {
        return Blocks.f_271334_.m_49966_();
      }
    }

    // Reached for a default key whose biome matched none of the words: nextDouble above 0.75
    // returns f_50748_, the block used for the birch key, and otherwise f_50746_, the block used
    // for the oak key.
    return Util.random.nextDouble() > 0.75 ? Blocks.f_50748_.m_49966_() : Blocks.f_50746_.m_49966_();
  }
  /* ---------------------
  --- END PLANTS CONTROL ---
  */

  @Inject(method = "finalizeSpawn", at = @At("HEAD"), cancellable = true)
  private void finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType spawnReason, SpawnGroupData spawnGroupData, CompoundTag dataTag, CallbackInfoReturnable<SpawnGroupData> cir) {
    // skip spawn setup for mobs that are already dead
    if ((Object)this instanceof Mob mob && mob.m_21224_()) {
      // setReturnValue cancels the original body, so such a mob gets none of the original spawn
      // setup, and callers receive a new AgeableMobGroupData built with false; mobs for which
      // m_21224_ is false run the original unchanged.
      cir.setReturnValue(new AgeableMob.AgeableMobGroupData(false));
    }
  }
}
