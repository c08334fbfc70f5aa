/*
 * Patches NeoForge's SubscribeEventListener so handlers run through a LambdaMetafactory consumer.
 * While the listener is constructed, the factory call is wrapped to build that consumer into
 * lua$raw. At the head of invoke, a non-null lua$raw sends the event through FastDispatch and
 * skips the original body. BuiltinSettings.active gates both steps, and a failed build leaves
 * lua$raw null so the original listener is used.
 */
package dev.bralavex.internal.fastevent.mixins;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.bralavex.internal.fastevent.EventListenerFactory;
import dev.bralavex.internal.fastevent.FastDispatch;
import dev.norrotix.BuiltinSettings;

import java.lang.invoke.MethodHandles;
import java.lang.reflect.Method;
import java.util.function.Consumer;

import net.neoforged.bus.ConsumerEventHandler;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.EventListener;
import net.neoforged.bus.api.SubscribeEvent;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "net.neoforged.bus.SubscribeEventListener", remap = false)
@Pseudo
public abstract class FastSubscribeMixin {
	@Shadow
	@Final
	private SubscribeEvent subInfo;

	@Unique
	private Consumer<Event> lua$raw;
	@Unique
	private static final MethodHandles.Lookup lua$LOOKUP = MethodHandles.lookup();

	// Builds the listener through LambdaMetafactory instead of the default factory;
	// falls back to the original factory when disabled or when that fails.
	@WrapOperation(method = "<init>", at = @At(value = "INVOKE", target = "Lnet/neoforged/bus/EventListenerFactory;create(Ljava/lang/reflect/Method;Ljava/lang/Object;)Lnet/neoforged/bus/api/EventListener;"))
	private EventListener lua$create(Method m, Object o, Operation<EventListener> original) {
		if (!BuiltinSettings.active) {
			return original.call(m, o);
		}
		try {
			// Lets unreflect reach handlers whose access the lookup would otherwise reject.
			m.setAccessible(true);
			lua$raw = EventListenerFactory.createRawListener(lua$LOOKUP, m, o);
			return new ConsumerEventHandler(lua$raw);
		} catch (RuntimeException | LinkageError unavailable) {
			// Clearing lua$raw makes invoke fall through to the original body.
			lua$raw = null;
			return original.call(m, o);
		}
	}

	@Inject(method = "invoke", at = @At("HEAD"), cancellable = true)
	private void lua$invoke(Event event, CallbackInfo ci) {
		// active is checked again here, so switching it off sends events back to the original
		// listener.
		if (lua$raw != null && BuiltinSettings.active) {
			FastDispatch.invoke(lua$raw, subInfo, event);
			// Canceling returns before the original body runs, so the handler is not called twice.
			ci.cancel();
		}
	}
}
