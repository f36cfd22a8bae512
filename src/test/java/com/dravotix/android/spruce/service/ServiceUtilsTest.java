/*
 * Checks the two steps a service call takes: ServiceUtils.getRequestResult copies the envelope's
 * returnCode and returnDesc, or an error code of its own, into a ServiceResponse and returns the
 * "response" payload as text, then JsonHandler parses that text into the same ServiceResponse.
 * Success, no answer, non-200 status, a business error, a body that is no envelope and a payload
 * of the wrong shape are each covered.
 */
package com.dravotix.android.spruce.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dravotix.android.grape.service.models.City;
import com.dravotix.android.spruce.jsonhandler.JsonHandler;
import com.dravotix.android.spruce.networkaccessor.NetworkResponse;

import org.junit.Test;

public class ServiceUtilsTest {

	private static NetworkResponse answer(String body, int status) {
		NetworkResponse net = new NetworkResponse();
		net.setWithData(body, status, null);
		return net;
	}

	@Test
	public void envelopePayloadIsParsedIntoTheResponse() {
		ServiceResponse<City> response = new ServiceResponse<City>();
		String payload = ServiceUtils.getRequestResult(response, answer(
				"{\"returnCode\":0,\"returnDesc\":\"成功\",\"response\":{\"cityCode\":\"310100\",\"cityName\":\"上海\"}}",
				200));
		assertEquals(0, response.getReturnCode());
		// Parsing fills the typed value and leaves the success code at 0.
		JsonHandler.jsonToObject(payload, City.class, response);
		assertEquals(0, response.getReturnCode());
		assertEquals("上海", response.getResponse().cityName);
	}

	@Test
	public void failuresCarryTheirCodes() {
		// request never answered, and a non-200 answer: no network
		ServiceResponse<Boolean> noAnswer = new ServiceResponse<Boolean>();
		// A NetworkResponse never given data counts as no answer: null payload and the network
		// error.
		assertNull(ServiceUtils.getRequestResult(noAnswer, new NetworkResponse()));
		assertEquals(90004, noAnswer.getReturnCode());
		assertEquals("网络异常", noAnswer.getReturnDesc());
		ServiceResponse<Boolean> serverError = new ServiceResponse<Boolean>();
		// Status 500 maps to the same code, whatever the body.
		ServiceUtils.getRequestResult(serverError, answer("", 500));
		assertEquals(90004, serverError.getReturnCode());

		// business code and description come from the envelope
		ServiceResponse<Boolean> business = new ServiceResponse<Boolean>();
		// A non-zero code yields a null payload even on HTTP 200, so there is nothing to parse.
		assertNull(ServiceUtils.getRequestResult(business, answer(
				"{\"returnCode\":10026,\"returnDesc\":\"订单当前状态不可取消\",\"response\":null}", 200)));
		assertEquals(10026, business.getReturnCode());
		assertEquals("订单当前状态不可取消", business.getReturnDesc());

		// a body that is no envelope is not a success
		ServiceResponse<Boolean> garbage = new ServiceResponse<Boolean>();
		ServiceUtils.getRequestResult(garbage, answer("<html>502</html>", 200));
		// A bad body gets its own code, apart from network trouble.
		assertEquals(ServiceUtils.CODE_BAD_RESPONSE, garbage.getReturnCode());

		// a payload of the wrong shape turns the success into a parse error
		ServiceResponse<Boolean> wrongType = new ServiceResponse<Boolean>();
		String payload = ServiceUtils.getRequestResult(wrongType, answer(
				"{\"returnCode\":0,\"returnDesc\":\"\",\"response\":{\"a\":1}}", 200));
		// The envelope said success, but an object where a Boolean belongs makes jsonToBoolean
		// overwrite the code with CODE_PARSE_ERROR and leave the value null.
		JsonHandler.jsonToBoolean(payload, wrongType);
		assertEquals(ServiceUtils.CODE_PARSE_ERROR, wrongType.getReturnCode());
		assertNull(wrongType.getResponse());
	}
}
