package standin;

import com.mojang.blaze3d.vertex.PoseStack;

import java.net.URI;
import java.nio.file.*;
import java.util.*;
import java.util.stream.Stream;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.*;
import net.neoforged.fml.common.Mod;

import org.joml.*;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;

import software.bernie.geckolib.cache.object.*;
import software.bernie.geckolib.renderer.GeoRenderer;
import software.bernie.geckolib.util.RenderUtil;

/** Stand-in for the NeoForge client: loads the mods, then does the host's part once. Runs on standin.Loader. */
public final class Client {
	public static final Map<String, Object> MODS = new LinkedHashMap<>();

	public static void main(String[] args) throws Exception {
		for (var toml : Loader.modsTomls().entrySet()) {
			URI uri = toml.getKey().toURI();
			if (uri.getScheme().equals("jar")) {
				FileSystems.newFileSystem(uri, Map.of());
			}
			try (Stream<Path> files = Files.walk(Path.of(uri).getParent().getParent())) {
				for (Path file : (Iterable<Path>) files.filter(file -> file.toString().endsWith(".class"))::iterator) {
					ClassNode node = new ClassNode(); // read, not loaded: a mixin class must never be loaded
					new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE);
					if (node.visibleAnnotations != null
							&& node.visibleAnnotations.stream().anyMatch(a -> a.desc.equals("Lnet/neoforged/fml/common/Mod;"))) {
						Class<?> type = Class.forName(node.name.replace('/', '.'));
						Mod mod = type.getAnnotation(Mod.class);
						// The mod id is matched as the literal text modId="id" in the raw toml, so
						// modId = "id" with spaces misses; NeoForge parses the TOML.
						if (toml.getValue().contains("modId=\"" + mod.value() + '"') && List.of(mod.dist()).contains(Dist.CLIENT)) {
							// Only a public no-argument constructor is called; NeoForge also
							// accepts constructors taking the mod's event bus or container.
							MODS.put(mod.value(), type.getConstructor().newInstance());
						}
					}
				}
			}
		}
		System.out.println("loaded mods " + MODS);

		IEventBus bus = bus();
		System.out.println("ping reached " + bus.post(new Ping()).got);
		Ping canceled = new Ping();
		canceled.setCanceled(true);
		System.out.println("canceled ping reached " + bus.post(canceled).got);
		CountingStack stack = rotate(new GeoBone(), 0.5f, 0.25f, -1f);
		System.out.println("bone rotated in " + stack.calls + " mulPose:\n" + stack.pose());
		System.out.println("quad vertex (x y z color u v overlay light normal) " + emitQuad());
	}

	public static IEventBus bus() {
		IEventBus bus = BusBuilder.builder().build();
		bus.register(Greeter.class);
		bus.register(new Watcher());
		return bus;
	}

	/** Keeps the handlers it reached, and whether through FastDispatch. */
	public static class Ping extends Event implements ICancellableEvent {
		public final List<String> got = new ArrayList<>();

		public void reached(String handler) {
			boolean fast = StackWalker.getInstance().walk(frames -> frames.anyMatch(
					frame -> frame.getClassName().equals("dev.bralavex.internal.fastevent.FastDispatch")));
			got.add(fast ? handler + " through FastDispatch" : handler);
		}
	}

	public static class Greeter {
		@SubscribeEvent
		public static void onPing(Ping ping) {
			ping.reached("static handler");
		}
	}

	public static class Watcher {
		@SubscribeEvent(receiveCanceled = true)
		public void onPing(Ping ping) {
			ping.reached("instance handler");
		}
	}

	public static class CountingStack extends PoseStack {
		public int calls;

		@Override
		public void mulPose(Quaternionf rotation) {
			calls++;
			super.mulPose(rotation);
		}
	}

	public static CountingStack rotate(GeoBone bone, float x, float y, float z) {
		bone.updateRotation(x, y, z);
		CountingStack stack = new CountingStack();
		RenderUtil.rotateMatrixAroundBone(stack, bone);
		return stack;
	}

	/** The vertices of a quad, marked where the gecko mod's handler added them. */
	public static List<String> emitQuad() {
		List<String> added = new ArrayList<>();
		GeoQuad quad = new GeoQuad(new GeoVertex[] {new GeoVertex(new Vector3f(1, 2, 3), 0.25f, 0.5f)});
		new GeoRenderer() { }.createVerticesOfQuad(quad, new Matrix4f().translation(10, 20, 30).scale(2),
				new Vector3f(0, 1, 0), (x, y, z, color, u, v, overlay, light, nx, ny, nz) -> {
					boolean fast = StackWalker.getInstance().walk(
							frames -> frames.skip(1).findFirst().orElseThrow().getMethodName().contains("lua$"));
					added.add(List.of(x, y, z, color, u, v, overlay, light, nx, ny, nz) + (fast ? " by the mixin" : ""));
				}, 15, 10, 7);
		return added;
	}
}
