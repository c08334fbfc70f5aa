/*
 * Turns a reflected event handler into a Consumer<Event> backed by a class generated with
 * LambdaMetafactory. createRawListener checks whether the method is static, gets a factory handle
 * from createListenerFactory, and invokes it with no argument or with the receiver to obtain the
 * consumer. Constants derives the interface method name and erased signature from Consumer.accept,
 * and failures are rethrown as RuntimeException.
 */
package dev.bralavex.internal.fastevent;

import java.lang.invoke.LambdaMetafactory;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.function.Consumer;

import net.neoforged.bus.api.Event;

public class EventListenerFactory {
  public static Consumer<Event> createRawListener(MethodHandles.Lookup lookup, Method m, Object obj) {
    boolean isStatic = Modifier.isStatic(m.getModifiers());
    MethodHandle handle = createListenerFactory(lookup, m, isStatic, obj);
    try {
      // invokeExact needs an exact type match: ()Consumer for static handlers and (Object)Consumer
      // for instance ones, which is why the factory's instance handle is adapted with asType.
      return isStatic ? (Consumer<Event>) handle.invokeExact() : (Consumer<Event>) handle.invokeExact(obj);
    } catch (Throwable t) {
      throw new RuntimeException(t);
    }
  }

  private static MethodHandle createListenerFactory(MethodHandles.Lookup caller, Method method, boolean isStatic, Object target) {
    try {
      final var mh = caller.unreflect(method);

      var factoryType = isStatic ? Constants.STATIC_FACTORY_TYPE : Constants.STATIC_FACTORY_TYPE.insertParameterTypes(0, target.getClass());

      // The instantiated type is void(E) for the handler's event parameter E; an unreflected
      // instance method takes its receiver first, so E sits at index 1.
      var handle = LambdaMetafactory.metafactory(
          caller, 
          Constants.METHOD_NAME,
          factoryType, 
          Constants.METHOD_TYPE, 
          mh, 
          MethodType.methodType(
            void.class, 
            mh.type().parameterType(isStatic ? 0 : 1))
        ).getTarget();
        
      return isStatic ? handle : handle.asType(factoryType.changeParameterType(0, Object.class));
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }
  
  private interface Constants {
    static final Class<?> INTERFACE = Consumer.class;
    static final Method METHOD = Arrays.stream(INTERFACE.getMethods()).filter(m -> "accept".equals(m.getName())).findFirst().orElseThrow();
    static final String METHOD_NAME = METHOD.getName();
    static final MethodType METHOD_TYPE = MethodType.methodType(METHOD.getReturnType(), METHOD.getParameterTypes());
    static final MethodType STATIC_FACTORY_TYPE = MethodType.methodType(INTERFACE);
  }
}
