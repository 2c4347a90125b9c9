/*
 * Fills a StateRegistry with one instance of each listed RequestConverter, each keyed by the class
 * its getModelClass reports, so a lookup by model class finds its converter. All registration
 * happens in the constructor, so the registry is complete once construction returns. Since put
 * replaces on a repeated key, two converters reporting the same model class leave only the one
 * registered later. That makes the order of these calls significant. DispatchingEncoder receives
 * this registry itself while it is still being filled.
 */
package app.device.session;

import app.protocol.codec.AccountEncoder;
import app.protocol.codec.ActionCodec;
import app.protocol.codec.AlarmEncoder;
import app.protocol.codec.ApplicationEncoder;
import app.protocol.codec.BitmapRequestConverter;
import app.protocol.codec.BooleanRequestConverter;
import app.protocol.codec.ByteBufferRequestConverter;
import app.protocol.codec.ClearRequestEncoder;
import app.protocol.codec.ConfigEncoder;
import app.protocol.codec.ConfigRequestConverter;
import app.protocol.codec.ConnectionTypeEncoder;
import app.protocol.codec.ConsumerRequestConverter;
import app.protocol.codec.DeviceInfoEncoder;
import app.protocol.codec.DispatchingEncoder;
import app.protocol.codec.EmptyRequestConverter;
import app.protocol.codec.ExtraEncoder;
import app.protocol.codec.FeatureEncoder;
import app.protocol.codec.FeedbackRequestConverter;
import app.protocol.codec.FlagsRequestConverter;
import app.protocol.codec.IdRequestConverter;
import app.protocol.codec.InfoEncoder;
import app.protocol.codec.InfoRequestConverter;
import app.protocol.codec.KeyEncoder;
import app.protocol.codec.ListEncoder;
import app.protocol.codec.ListRequestConverter;
import app.protocol.codec.ListenerEncoder;
import app.protocol.codec.LocaleEncoder;
import app.protocol.codec.ModeEncoder;
import app.protocol.codec.ModeRequestConverter;
import app.protocol.codec.ModelRequestConverter;
import app.protocol.codec.OutputRequestConverter;
import app.protocol.codec.PairEncoder;
import app.protocol.codec.ParamsRequestConverter;
import app.protocol.codec.PayloadRequestConverter;
import app.protocol.codec.PermissionEncoder;
import app.protocol.codec.PolicyEncoder;
import app.protocol.codec.ProfileEncoder;
import app.protocol.codec.RangeRequestConverter;
import app.protocol.codec.ReadRequestEncoder;
import app.protocol.codec.ScheduleEncoder;
import app.protocol.codec.SessionEncoder;
import app.protocol.codec.SettingsEncoder;
import app.protocol.codec.SettingsRequestConverter;
import app.protocol.codec.StatusEncoder;
import app.protocol.codec.StringRequestConverter;
import app.protocol.codec.TimeSlotsRequestConverter;
import app.protocol.codec.TimerEncoder;
import app.protocol.codec.TimerRequestConverter;
import app.protocol.codec.TypeRequestConverter;
import app.protocol.codec.ValueRequestConverter;
import app.protocol.codec.WrapperEncoder;

/**
 * Final, so the set of converters changes only by editing this constructor, or by calling the
 * public register or putAll on an instance afterwards.
 */
public final class DefaultStateRegistry extends StateRegistry {

    public DefaultStateRegistry() {
        // Each call goes through StateRegistry.register, which keys by getModelClass. A converter
        // reporting a null model class would make the underlying ConcurrentHashMap throw and abort
        // construction.
        register(new WrapperEncoder());
        register(new IdRequestConverter());
        register(new ConfigEncoder());
        register(new ListRequestConverter());
        register(new BitmapRequestConverter());
        register(new RangeRequestConverter());
        register(new DeviceInfoEncoder());
        register(new ConnectionTypeEncoder());
        register(new StatusEncoder());
        register(new PayloadRequestConverter());
        register(new ScheduleEncoder());
        register(new KeyEncoder());
        register(new PolicyEncoder());
        register(new InfoEncoder());
        register(new LocaleEncoder());
        register(new ConfigRequestConverter());
        register(new SettingsRequestConverter());

        register(new ApplicationEncoder());
        register(new SessionEncoder());
        register(new SettingsEncoder());
        register(new AccountEncoder());

        register(new EmptyRequestConverter());
        register(new FeatureEncoder());
        register(new AlarmEncoder());
        register(new ModeEncoder());
        register(new ListEncoder());
        register(new ProfileEncoder());
        register(new InfoRequestConverter());
        register(new TimeSlotsRequestConverter());
        register(new ListenerEncoder());
        register(new TimerEncoder());
        register(new TypeRequestConverter());
        register(new OutputRequestConverter());
        register(new TimerRequestConverter());
        register(new ConsumerRequestConverter());
        register(new ModelRequestConverter());
        register(new StringRequestConverter());
        // The encoder gets the registry before the registrations below have run. A lookup it made
        // inside its own constructor would see only the converters registered above this line,
        // while later lookups see the full set.
        register(new DispatchingEncoder(this));
        register(new ValueRequestConverter());
        register(new PairEncoder());
        register(new PermissionEncoder());
        register(new FlagsRequestConverter());
        register(new ByteBufferRequestConverter());
        register(new ExtraEncoder());
        register(new ActionCodec());
        register(new BooleanRequestConverter());
        register(new ModeRequestConverter());
        register(new ParamsRequestConverter());
        register(new FeedbackRequestConverter());
        register(new ClearRequestEncoder());
        // Last registration, so a converter added after it would override any earlier one with the
        // same model class.
        register(new ReadRequestEncoder());
    }
}
