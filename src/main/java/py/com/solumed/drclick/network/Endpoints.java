/*
 * Declares the app's HTTP API as a Retrofit service interface, where each method maps one request
 * (verb, path template, parameters) to a typed Call and Retrofit generates the implementation at
 * runtime. Relative paths resolve against the Retrofit instance's base URL, while the absolute
 * https paths always target one fixed host regardless of that base. Nothing is sent until a
 * returned Call is executed or enqueued, and a Call runs only once, so repeating a request needs
 * clone(). Response bodies are turned into the declared types by the instance's converter, and
 * Void results discard the body.
 */
package py.com.solumed.drclick.network;

import com.google.gson.JsonObject;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import py.com.solumed.drclick.bancard.model.RespuestaBancard;
import py.com.solumed.drclick.models.commons.DashboardDTO;
import py.com.solumed.drclick.models.commons.VersionAppDTO;
import py.com.solumed.drclick.models.mensajeria.MensajeDTO;
import py.com.solumed.drclick.models.salud.ConsultaMedicaDTO;
import py.com.solumed.drclick.models.salud.EspecialidadDTO;
import py.com.solumed.drclick.models.salud.FichaMedicaDTO;
import py.com.solumed.drclick.models.salud.HistoricoPacienteMultimediaDTO;
import py.com.solumed.drclick.models.salud.MedicoConexionDTO;
import py.com.solumed.drclick.models.salud.MedicoDTO;
import py.com.solumed.drclick.models.salud.MedicoEspecialidadDTO;
import py.com.solumed.drclick.models.salud.MedicoRatingDTO;
import py.com.solumed.drclick.models.salud.PacienteEsperaDTO;
import py.com.solumed.drclick.models.seguridad.PartnerDTO;
import py.com.solumed.drclick.models.seguridad.PersonaDTO;
import py.com.solumed.drclick.models.seguridad.UsuarioDTO;
import py.com.solumed.drclick.models.seguridad.UsuarioSessionDTO;
import py.com.solumed.drclick.models.transaccion.CuentaDTO;
import py.com.solumed.drclick.models.transaccion.CuentaMiembroDTO;
import py.com.solumed.drclick.models.transaccion.CuponDTO;
import py.com.solumed.drclick.models.transaccion.MovimientoCuentaDTO;
import py.com.solumed.drclick.models.transaccion.ServicioDTO;
import py.com.solumed.drclick.models.video.SessionOpentokDTO;
import py.com.solumed.drclick.network.pojo.Respuesta;
import py.com.solumed.drclick.pagopar.models.RespuestaPagopar;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;

public interface Endpoints {
    /**
     * The fields go out as an application/x-www-form-urlencoded body. The trailing '?' only adds
     * an empty query, so all five credentials travel in the body, not the URL. The raw JsonObject
     * result leaves callers to read each token field by name.
     */
    @FormUrlEncoded
    @POST("oauth/token?")
    public
    Call<JsonObject> loginOauthToken(
            @Field("username") String username,
            @Field("password") String password,
            @Field("grant_type") String grantType,
            @Field("client_id") String clientId,
            @Field("client_secret") String clientSecret
    );

    /**
     * With Call<String>, the instance must have a converter that can produce a String from the
     * response body, or creating the call fails.
     */
    @POST("oauth/revoke-token")
    Call<String> revokeOauthToken();

    @Multipart
    @POST("api/v1/usuarios/imagen")
    Call<ResponseBody> upload(
            @Part MultipartBody.Part file
    );

    /**
     * Sends the same multipart shape as upload, with the target in the path: id 7 posts to
     * api/v1/cuenta/imagen/7. A null id makes Retrofit throw IllegalArgumentException before
     * anything is sent.
     */
    @Multipart
    @POST("api/v1/cuenta/imagen/{id}")
    Call<ResponseBody> uploadCuenta(
            @Part MultipartBody.Part file,
            @Path("id") Long id
    );

    /**
     * Here the path id comes before the file, the reverse of uploadCuenta. Retrofit binds
     * arguments by annotation, so only the argument order at the call site matters.
     */
    @Multipart
    @POST("api/v1/consulta-medica/envio-archivo/{idConsultaMedica}")
    Call<ResponseBody> subirMultimedia(
            @Path("idConsultaMedica") Long idConsultaMedica,
            @Part MultipartBody.Part file
    );

    /**
     * Returns Void, so only the response status tells success from failure.
     */
    @POST("api/v1/usuarios/install")
    Call<Void> estaInstalado();

    /**
     * The absolute URL overrides the base URL. The document number is URL-encoded as one segment,
     * so a '/' inside it becomes %2F rather than a new path level.
     */
    @GET("https://apps.telemed-server.example/TelemedServer/public/usuario/nrodoc/{nrodoc}")
    Call<UsuarioDTO> getUsuarioByNrodoc(@Path("nrodoc") String nrodoc);

    @GET("https://apps.telemed-server.example/TelemedServer/public/usuario/celular/{celular}")
    Call<UsuarioDTO> getUsuarioByCelular(@Path("celular") String celular);

    /**
     * It is a POST with a form field, so the address is sent in the body instead of the URL.
     */
    @FormUrlEncoded
    @POST("https://apps.telemed-server.example/TelemedServer/public/usuario/username")
    Call<UsuarioDTO> getUsuarioByUsername(@Field("correo") String correo);

    /**
     * The relative path resolves against the base URL, not the fixed host used by the absolute
     * lookups above. A null usuario makes Retrofit throw IllegalArgumentException.
     */
    @POST("public/usuario")
    Call<Respuesta> addUsuario(@Body UsuarioDTO usuario);

    @PUT("api/v1/usuarios")
    Call<UsuarioDTO> updateUsuario(@Body UsuarioDTO usuario);

    @GET("api/v1/usuarios/invitaciones/{codigo}")
    Call<Integer> getUserInvitaciones(@Path("codigo") String codigo);

    @GET("api/v1/oauth/check-token")
    Call<UsuarioSessionDTO> verificarSesion();

    @GET("https://apps.telemed-server.example/TelemedServer/public/version")
    Call<VersionAppDTO> getVersion();

    @GET("api/v1/usuarios/token/{token}")
    Call<UsuarioDTO> getUserInfo(@Path("token") String token);

    @GET("api/v1/partner/app")
    Call<List<PartnerDTO>> getPartners();

    /**
     * Placeholders are filled by name: id 3 and idPartner 10 give
     * api/v1/servicios/especialidad/3/10.
     */
    @GET("api/v1/servicios/especialidad/{id}/{idPartner}")
    Call<ServicioDTO> getServicioByEspecialidad(@Path("id") Long id, @Path("idPartner") Long idPartner);

    @GET("api/v1/especialidades")
    Call<List<EspecialidadDTO>> getEspecialidades();

    @GET("api/v1/medicos")
    Call<List<MedicoDTO>> getAllMedicos();

    @GET("api/v1/medicos/partner/{idPartner}")
    Call<List<MedicoDTO>> getAllMedicosByPartner(@Path("idPartner") Long idPartner);

    @GET("api/v1/medico-conexion/especialidades-disponibles/{idPartner}")
    Call<List<EspecialidadDTO>> getEspecialidadesDisponibles(@Path("idPartner") Long idPartner);

    @GET("api/v1/consulta-medica/historial/paciente/{idPersona}")
    Call<List<ConsultaMedicaDTO>> getHistoricoPaciente(@Path("idPersona") Long idPersona);

    @GET("api/v1/consulta-medica/historico-multimedia/paciente/{id}")
    Call<List<HistoricoPacienteMultimediaDTO>> getHistoricoPacienteMultimedia(@Path("id") Long id);

    /**
     * The converter must read a bare JSON true or false as the whole body.
     */
    @GET("api/v1/consulta-medica/esta-activa/{id}")
    Call<Boolean> consultaActiva(@Path("id") Long id);

    @POST("api/v1/consulta-medica/iniciando-consulta")
    Call<ConsultaMedicaDTO> iniciandoConsulta(@Body ConsultaMedicaDTO consulta);

    @POST("api/v1/consulta-medica/pre-consulta")
    Call<ConsultaMedicaDTO> verificarConsulta(@Body ConsultaMedicaDTO consulta);

    @POST("api/v1/senad/pre-consulta")
    Call<ConsultaMedicaDTO> verificarConsultaSenad(@Body ConsultaMedicaDTO consulta);

    @POST("api/v1/consulta-medica/guardia")
    Call<ConsultaMedicaDTO> consultarGuardia(@Body ConsultaMedicaDTO consulta);

    @POST("api/v1/consulta-medica/actualizar")
    Call<ConsultaMedicaDTO> actualizarConsulta(@Body ConsultaMedicaDTO consulta);

    /**
     * Both ids go in the path and no body is sent. For example, 42 and 3 post to
     * api/v1/consulta-medica/actualizar-estado/42/3, and success shows only in the status.
     */
    @POST("api/v1/consulta-medica/actualizar-estado/{idConsultaMedica}/{idEstadoConsulta}")
    Call<Void> actualizarEstadoConsulta(
            @Path("idConsultaMedica") Long idConsultaMedica,
            @Path("idEstadoConsulta") Long idEstadoConsulta
    );

    @POST("api/v1/consulta-medica/finalizar")
    Call<ConsultaMedicaDTO> finalizarConsulta(@Body ConsultaMedicaDTO consulta);


    @GET("api/v1/medicos/especialidad/{id}/disponibles/{idTipo}")
    Call<List<MedicoEspecialidadDTO>> getMedicosDisponiblesByEspecialidad(
            @Path("id") Long id,
            @Path("idTipo") Long idTipo
    );

    @GET("api/v1/consulta-medica/cuenta")
    Call<List<ConsultaMedicaDTO>> getConsultaByCuenta();

    @GET("api/v1/consulta-medica/{id}")
    Call<ConsultaMedicaDTO> getConsultaById(@Path("id") Long id);

    @GET("api/v1/medicos/especialidad/{id}")
    Call<List<MedicoEspecialidadDTO>> getMedicosByEspecialidad(@Path("id") Long idEspecialidad);

    @POST("api/v1/medicos/favoritos/{idMedico}")
    Call<Void> marcarMedicoFavorito(@Path("idMedico") Long idMedico);

    @POST("api/v1/medicos/calificar")
    Call<Void> calificar(@Body MedicoRatingDTO data);

    @GET("api/v1/medicos/{id}")
    Call<MedicoDTO> getMedicoById(@Path("id") Long id);

    @GET("api/v1/cupones/cuenta-paciente/{idCuenta}")
    Call<List<CuponDTO>> getCupones(@Path("idCuenta") Long idCuenta);

    /**
     * The coupon code is encoded as a path segment, so a space in it is sent as %20.
     */
    @GET("api/v1/cupones/valido/{codigoCupon}/{idConsultaMedica}")
    Call<Boolean> validarCupon(
            @Path("codigoCupon") String codigoCupon,
            @Path("idConsultaMedica") Long idConsultaMedica
    );

    /**
     * All three ids are Long, so swapping idPartner and idEspecialidad compiles but requests a
     * different resource.
     */
    @GET("api/v1/cupones/cuenta-paciente-partner/{idCuenta}/{idPartner}/{idEspecialidad}")
    Call<List<CuponDTO>> getCuponesByPartner(
            @Path("idCuenta") Long idCuenta,
            @Path("idPartner") Long idPartner,
            @Path("idEspecialidad") Long idEspecialidad
    );

    /**
     * This uses the same fixed host as the user lookups. The document number is path-encoded in
     * the same way.
     */
    @GET("https://apps.telemed-server.example/TelemedServer/public/persona/{nrodoc}")
    Call<PersonaDTO> getPersonaByNrodoc(
            @Path("nrodoc") String nrodoc
    );

    @POST("api/v1/personas")
    Call<PersonaDTO> grabarPersona(@Body PersonaDTO persona);

    @POST("api/v1/paciente-espera")
    Call<Void> grabarPacienteEspera(@Body PacienteEsperaDTO pacienteEspera);

    @POST("api/v1/cuenta")
    Call<CuentaDTO> grabarCuenta(@Body CuentaDTO persona);

    @GET("api/v1/cuenta")
    Call<CuentaDTO> getCuentaInfo();

    @GET("api/v1/cuenta/miembros")
    Call<List<CuentaMiembroDTO>> getCuentaMiembros();

    @POST("api/v1/cuenta/miembros")
    Call<CuentaMiembroDTO> addBeneficiario(@Body CuentaMiembroDTO miembro);

    @GET("api/v1/cuenta/movimientos")
    Call<List<MovimientoCuentaDTO>> getMovimientosCuenta();

    @GET("api/v1/personas/ficha/persona/{idPersona}")
    Call<FichaMedicaDTO> getFichaByPersona(@Path("idPersona") Long idPersona);

    @POST("api/v1/personas/ficha")
    Call<FichaMedicaDTO> grabarficha(@Body FichaMedicaDTO ficha);

    @POST("api/v1/consulta-medica/historico-multimedia")
    Call<HistoricoPacienteMultimediaDTO> grabarMultimedia(@Body HistoricoPacienteMultimediaDTO multimedia);

    @GET("/mensajes/{id}")
    Call<List<MensajeDTO>> getMensajesByConsulta(@Path("id") Long idConsulta);

    @GET("api/v1/dashboard/medico")
    Call<DashboardDTO> getMedicoDashboard();

    @GET("api/v1/dashboard/usuario")
    Call<DashboardDTO> getUserDashboard();

    @GET("api/v1/opentok/consulta/{idConsultaMedica}")
    Call<SessionOpentokDTO> getSessionByConsulta(@Path("idConsultaMedica") Long idConsultaMedica);

    @GET("api/v1/bancard/tarjetas")
    Call<RespuestaBancard> getTarjetasBancard();

    /**
     * Sends the address as the form field correo and returns Void, so the outcome shows only in
     * the status.
     */
    @FormUrlEncoded
    @POST("public/usuario/cambiar-clave")
    Call<Void> solicitarCambioPass(
            @Field("correo") String correo
    );

    /**
     * Both passwords travel as form fields in the request body. The Boolean result is the
     * converted response body.
     */
    @FormUrlEncoded
    @POST("api/v1/usuarios/change-password")
    Call<Boolean> updatePassword(
            @Field("oldPassword") String oldPassword,
            @Field("newPassword") String newPassword
    );

    @FormUrlEncoded
    @POST("api/v1/usuarios/device")
    Call<Void> updateDevice(
            @Field("device") String device
    );

    /**
     * The hash is placed in the path and encoded as a single segment.
     */
    @GET("public/pagopar/pago/{hash}")
    Call<RespuestaPagopar> getPedidoPagopar(@Path("hash") String hash);

    @POST("api/v1/bancard/registrar-tarjeta")
    Call<RespuestaBancard> registarTarjeta();

    @GET("api/v1/senad/medicos-disponibles")
    Call<List<MedicoConexionDTO>> getMedicosDisponiblesSenad();

    @GET("api/v1/medico-conexion/especialidades-ocupadas/{idPartner}")
    Call<List<EspecialidadDTO>> getEspecialidadesOcupadas(@Path("idPartner") Long idPartner);

    /**
     * monto is written into the form with toString, so 50000 is sent as monto=50000. Retrofit
     * omits a null field entirely rather than sending it empty.
     */
    @FormUrlEncoded
    @POST("api/v1/bancard/charge")
    Call<RespuestaBancard> cargarSaldo(
            @Field("aliasToken") String aliasToken,
            @Field("monto") Integer monto
    );

    @FormUrlEncoded
    @POST("api/v1/bancard/borrar-tarjeta")
    Call<RespuestaBancard> borrarTarjeta(
            @Field("aliasToken") String aliasToken
    );

    /**
     * The Java parameter name does not matter on the wire. The form key is
     * idTarjetaUsuarioCatastro.
     */
    @FormUrlEncoded
    @POST("api/v1/bancard/tarjeta-principal")
    Call<RespuestaBancard> tarjetaPrincipal(
            @Field("idTarjetaUsuarioCatastro") Long idTarjeta
    );

    @POST("api/v1/bancard/pagar-consulta-catastro")
    Call<RespuestaBancard> pagarConsultaCatastro(
            @Body ConsultaMedicaDTO consultaMedicaDTO);

    /**
     * Combines a JSON body with a path segment: idMetodo 2 posts the serialized consulta to
     * api/v1/bancard/pagar-consulta-linea/2. A null body or a null idMetodo throws
     * IllegalArgumentException before sending.
     */
    @POST("api/v1/bancard/pagar-consulta-linea/{idMetodo}")
    Call<RespuestaBancard> pagarConsultaOcasional(
            @Body ConsultaMedicaDTO consultaMedicaDTO,
            @Path("idMetodo") Long idMetodo
    );

}
