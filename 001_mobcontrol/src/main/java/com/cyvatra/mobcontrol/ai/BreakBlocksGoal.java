/*
 * Goal that has a monster with a target work on one block near it, on the side facing that target.
 * m_8036_ scans offsets around a base position and stores the first suitable block in targetBlock;
 * m_8056_ reads that block's m_155943_ value, m_8037_ adds 0.1 per tick toward it and then calls
 * level.m_46953_, and m_8041_ or a failed distance check clears targetBlock.
 */
package com.cyvatra.mobcontrol.ai;

import com.cyvatra.mobcontrol.Util;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

@SuppressWarnings("unused")
public class BreakBlocksGoal<T extends Monster> extends Goal {
	final T monster;
	final Level level;
	/**
	 * Scan order is X, then Z, then Y, centre offset first; the first hit wins.
	 */
	final int[] patternY = {0, 1, 2 };
	final int patternYSize = patternY.length;
	final int[] patternXZ = {0, -1, 1 };
	final int patternXZSize = patternXZ.length;
	BlockPos targetBlock;
	double progress = 0;
	/**
	 * Stays MAX_VALUE until m_8056_ runs, so progress cannot reach it earlier.
	 */
	double destroyTime = Double.MAX_VALUE;


	public BreakBlocksGoal(T monster) {
		this.monster = monster;
		level = monster.m_9236_();
	}

	public boolean m_183429_() {
		return true;
	}

	public void m_8056_() {
		progress = 0;
		destroyTime = level.m_8055_(targetBlock).m_60734_().m_155943_();
	}

	public void m_8041_() {
		if (targetBlock != null) {
			level.m_6801_(monster.m_19879_(), targetBlock, -1);
			targetBlock = null;
		}
		monster.m_21573_().m_26569_();
	}

	public void m_8037_() {
		if (targetBlock != null && monster.m_5448_() != null) {
			double distance = monster.m_20280_(monster.m_5448_());
			if (distance > 0.3f && distance < 50) {
				monster.m_6674_(InteractionHand.MAIN_HAND);
				progress += 0.1;
				if (progress >= destroyTime) {
					level.m_46953_(targetBlock, true, monster);
					level.m_6801_(monster.m_19879_(), targetBlock, -1);
					monster.m_21573_().m_26569_();
					targetBlock = null;
				} else {
					monster.m_21573_().m_26573_();
					monster.m_21570_(0);
					monster.m_21567_(0);
					monster.m_7910_(0);

					monster.m_21563_().m_24946_(targetBlock.m_123341_(), targetBlock.m_123342_(), targetBlock.m_123343_());

					// The stage is progress scaled to 0..10 and truncated: 0.6 of 1.5 gives 4.
					level.m_6801_(monster.m_19879_(), targetBlock, (int) (progress / destroyTime * 10));
				}
			} else {
				level.m_6801_(monster.m_19879_(), targetBlock, -1);
				targetBlock = null;
			}
		}
	}

	public boolean m_8045_() {
		return canReach(targetBlock);
	}

	private boolean canReach(BlockPos blockPos) {
		// Null fails, which also ends the goal through m_8045_.
		return blockPos != null && monster.m_20238_(blockPos.m_252807_()) <= 9;
	}

	public boolean m_8036_() {
		if (targetBlock != null)
			return true;

		if (monster.m_5448_() != null && monster.m_6084_() && !monster.m_21525_()) {
			if (monster.m_21573_().m_26571_() || monster.m_21573_().m_26577_()) {
				// Double.compare gives -1, 0 or 1 per axis: a target at +x, same y and -z puts
				// basePos at offset (1, 0, -1).
				Vec3 posDif = monster.m_5448_().m_20183_().m_252807_().m_82546_(monster.m_20183_().m_252807_());
				BlockPos basePos = monster.m_20183_().m_7918_(Double.compare(posDif.f_82479_, 0), Double.compare(posDif.f_82480_, 0), Double.compare(posDif.f_82481_, 0));

				for (int i = 0; i < patternXZSize; i++) {
					for (int k = 0; k < patternXZSize; k++) {
						for (int j = 0; j < patternYSize; j++) {
							if (isBreakable(basePos.m_7918_(patternXZ[i], patternY[j], patternXZ[k]))) {
								// isBreakable has already stored the block, so a failed 25% roll
								// still leaves targetBlock set and the next m_8036_ call returns
								// true at once.
								return Util.random.nextDouble() > 0.25D;
							}
						}
					}
				}
			}
		}
		return false;
	}

	boolean isBreakable(BlockPos blockPos) {
		BlockState blockState = level.m_8055_(blockPos);
		if ((blockState != Blocks.f_50016_.m_49966_()) && (blockState != Blocks.f_50375_.m_49966_()) && (blockState != Blocks.f_50752_.m_49966_())) {
			float value = blockState.m_60734_().m_155943_();
			// Values outside 0..50 are rejected; a hit is written to targetBlock as a side effect.
			if (value >= 0 && value <= 50 && canReach(blockPos)) {
				targetBlock = blockPos;
				return true;
			}
		}
		return false;
	}
}
