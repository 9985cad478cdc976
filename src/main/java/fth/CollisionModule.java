package fth;

import fth.statemachine.ModuleParent;

/**
 * The collision module's place among the modules. Movement and projectile blocking are answered by
 * MapModule.
 */
public class CollisionModule extends ModuleParent {

	public CollisionModule() {
		super();
		moduleType = ModuleType.COLLISION;
	}

	@Override
	public void initializeState() {
		super.initializeState();
		initialized = true;
	}
}
