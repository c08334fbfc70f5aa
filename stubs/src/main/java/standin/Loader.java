package standin;

import com.llamalad7.mixinextras.MixinExtrasBootstrap;

import java.io.*;
import java.net.URL;
import java.util.*;
import java.util.regex.*;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.launch.platform.container.*;
import org.spongepowered.asm.mixin.*;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.transformer.*;
import org.spongepowered.asm.service.*;

/** Stand-in for NeoForge's class loader: defines classes through Mixin, with each mods.toml's configs. */
public class Loader extends ClassLoader {
	private static final Pattern PARENT_ONLY = Pattern.compile(
			"(java|javax|jdk|sun|com\\.sun|org\\.spongepowered|com\\.llamalad7\\.mixinextras|org\\.objectweb\\.asm|org\\.apache\\.logging|standin\\.Loader)\\b.*");
	private static IMixinTransformer transformer;

	public Loader(ClassLoader parent) {
		super(parent);
	}

	/** Each mods.toml on the class path, by where it lies. */
	public static Map<URL, String> modsTomls() throws IOException {
		Map<URL, String> tomls = new LinkedHashMap<>();
		for (URL url : Collections.list(ClassLoader.getSystemResources("META-INF/neoforge.mods.toml"))) {
			try (InputStream in = url.openStream()) {
				tomls.put(url, new String(in.readAllBytes()));
			}
		}
		return tomls;
	}

	private static IMixinTransformer transformer() throws IOException {
		if (transformer == null) {
			MixinBootstrap.init();
			MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
			for (String toml : modsTomls().values()) {
				// Configs are found by a regex over the raw toml text, which needs the exact
				// [[mixins]] header and a double-quoted value; NeoForge reads them from the parsed
				// TOML.
				Matcher config = Pattern.compile("\\[\\[mixins]]\\s*config\\s*=\\s*\"([^\"]+)\"").matcher(toml);
				while (config.find()) {
					Mixins.addConfiguration(config.group(1));
				}
			}
			transformer = Service.factory.createTransformer();
			MixinExtrasBootstrap.init();
		}
		return transformer;
	}

	protected synchronized Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
		if (findLoadedClass(name) != null || PARENT_ONLY.matcher(name).matches()) {
			return super.loadClass(name, resolve);
		}
		try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
			if (in == null) {
				return super.loadClass(name, resolve);
			}
			byte[] bytes = transformer().transformClassBytes(name, name, in.readAllBytes());
			return defineClass(name, bytes, 0, bytes.length);
		} catch (IOException e) {
			throw new ClassNotFoundException(name, e);
		}
	}

	/** Stand-in for the Mixin service of NeoForge's mod launcher. */
	public static class Service extends MixinServiceAbstract implements IClassBytecodeProvider, IGlobalPropertyService {
		// static: ServiceLoader makes a second instance for the properties
		private static final Map<IPropertyKey, Object> PROPERTIES = new HashMap<>();
		static IMixinTransformerFactory factory;

		private record Key(String name) implements IPropertyKey {
		}

		public String getName() {
			return "stand-in";
		}

		public boolean isValid() {
			return true;
		}

		public Phase getInitialPhase() {
			return Phase.DEFAULT;
		}

		public void offer(IMixinInternal internal) {
			if (internal instanceof IMixinTransformerFactory offered) {
				factory = offered;
			}
			super.offer(internal);
		}

		public IClassProvider getClassProvider() {
			return null;
		}

		public IClassBytecodeProvider getBytecodeProvider() {
			return this;
		}

		public ITransformerProvider getTransformerProvider() {
			return null;
		}

		public IClassTracker getClassTracker() {
			return null;
		}

		public IMixinAuditTrail getAuditTrail() {
			return null;
		}

		public Collection<String> getPlatformAgents() {
			return List.of();
		}

		public IContainerHandle getPrimaryContainer() {
			return new ContainerHandleVirtual(getName());
		}

		public InputStream getResourceAsStream(String name) {
			return ClassLoader.getSystemResourceAsStream(name);
		}

		public ClassNode getClassNode(String name) throws IOException {
			return getClassNode(name, true, 0);
		}

		public ClassNode getClassNode(String name, boolean runTransformers) throws IOException {
			return getClassNode(name, runTransformers, 0);
		}

		public ClassNode getClassNode(String name, boolean runTransformers, int flags) throws IOException {
			ClassNode node = new ClassNode();
			new ClassReader(name).accept(node, flags);
			return node;
		}

		public IPropertyKey resolveKey(String name) {
			return new Key(name);
		}

		public <T> T getProperty(IPropertyKey key) {
			return getProperty(key, null);
		}

		public void setProperty(IPropertyKey key, Object value) {
			PROPERTIES.put(key, value);
		}

		@SuppressWarnings("unchecked")
		public <T> T getProperty(IPropertyKey key, T defaultValue) {
			return (T) PROPERTIES.getOrDefault(key, defaultValue);
		}

		public String getPropertyString(IPropertyKey key, String defaultValue) {
			return Objects.toString(PROPERTIES.get(key), defaultValue);
		}
	}
}
