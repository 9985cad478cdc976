/*
 * Base class for the game's modules: each carries a ModuleType tag and lifecycle hooks that
 * subclasses override, and State calls initializeState on every loaded module before any
 * syncState. The base initializeState looks up every module in State's registry by type and stores
 * them in static fields. Because those fields are static, all modules share one set of references
 * to each other once any of them has initialized.
 */
package fth.statemachine;

import fth.CollisionModule;
import fth.ShadowModule;
import fth.TimeModule;
import fth.TurnModule;
import fth.background.BackgroundModule;
import fth.font.FontModule;
import fth.items.ConsumableModule;
import fth.items.ObjectsModule;
import fth.lighting.LightingModule;
import fth.map.MapModule;
import fth.map.MinimapModule;
import fth.map.procgen.ProcGenModule;
import fth.map.tiles.MapTilesModule;
import fth.mob.MobModule;
import fth.particles.ParticleModule;

public class ModuleParent {
	/**
	 * Each constant tags one module class; State.getModule matches on these, so a type with no
	 * registered module resolves to null.
	 */
	public enum ModuleType {
		BACKGROUND("Background"),
		COLLISION("Collision"), 
		CONSUMABLE("Consumable"), 
		FONT("Font"),
		LIGHTING("Lighting"), 
		MAP("Map"), 
		MAP_TILES("Map Tiles"),
		MINIMAP("Minimap"), 
		MOB("Mob"), 
		OBJECTS("Objects"),
		PARTICLE("Particle"),
		PROC_GEN("Proc Gen"),
		SHADOW("Shadow"),
		TIME("Time"),
		TURN("Turn");
		
		String moduleName;
		
		public String getModuleName() {
			return moduleName;
		}
		
		private ModuleType(String moduleName) {
			this.moduleName = moduleName;
		}
	}
	
	//Module Variables
	protected ModuleType moduleType;
	/**
	 * Read through isInitialized; nothing in this class assigns them, so they stay false unless a
	 * subclass sets them.
	 */
	protected boolean initialized, synced;

	
	//Methods
	public ModuleType getModuleType() {
		return moduleType;
	}

	public boolean isInitialized() {
		return initialized;
	}
	
	/**
	 * The first module to run this fills the static fields for every subclass; later calls
	 * reassign the same objects. Each cast assumes the module registered under that type is of the
	 * matching class, so a mismatch throws ClassCastException. A missing type leaves its field
	 * null, and a null moduleType fails on the log line.
	 */
	public void initializeState() {
		System.out.println("Loading State: " + moduleType.getModuleName());
		background	= (BackgroundModule) 		State.getModule(ModuleType.BACKGROUND);
		collision 	= (CollisionModule) 		State.getModule(ModuleType.COLLISION);
		consumable	= (ConsumableModule)		State.getModule(ModuleType.CONSUMABLE);
		font 		= (FontModule) 				State.getModule(ModuleType.FONT);
		lighting 	= (LightingModule) 			State.getModule(ModuleType.LIGHTING);
		map 		= (MapModule) 				State.getModule(ModuleType.MAP);
		mapTiles 	= (MapTilesModule) 			State.getModule(ModuleType.MAP_TILES);
		minimap 	= (MinimapModule) 			State.getModule(ModuleType.MINIMAP);
		mob 		= (MobModule) 				State.getModule(ModuleType.MOB);
		objects		= (ObjectsModule)			State.getModule(ModuleType.OBJECTS);
		particle	= (ParticleModule)			State.getModule(ModuleType.PARTICLE);
		procGen 	= (ProcGenModule) 			State.getModule(ModuleType.PROC_GEN);
		shadow 		= (ShadowModule) 			State.getModule(ModuleType.SHADOW);
		time 		= (TimeModule) 				State.getModule(ModuleType.TIME);
		turn		= (TurnModule) 				State.getModule(ModuleType.TURN);
	}
	
	public void uninitializeState() {}
	
	public void syncState() {}
	
	public void update() {}
	
	public void render() {}
	
	public void getSaveData() {}

	public void loadSaveData() {}

	//References
	protected static BackgroundModule 		background;
	protected static CollisionModule 		collision;
	protected static ConsumableModule 		consumable;
	protected static FontModule 			font;
	protected static LightingModule 		lighting;
	protected static MapModule 				map;
	protected static MapTilesModule 		mapTiles;
	protected static MinimapModule 			minimap;
	protected static MobModule 				mob;
	protected static ObjectsModule			objects;
	protected static ParticleModule			particle;
	protected static ProcGenModule 			procGen;
	protected static ShadowModule 			shadow;
	protected static TimeModule 			time;
	protected static TurnModule 			turn;
}
